/*
 * Wraps a deep-link menu model as a drawer list item identified by its int id, and reports clicks
 * by pushing the item itself into the clickAction subject it was given.
 */
package com.pelvitro.iu.drawer;

import com.appunite.rx.android.adapter.BaseAdapterItem;
import com.pelvitro.iu.model.MenuDeepLinkModel;

import javax.annotation.Nonnull;

import rx.subjects.PublishSubject;

public class DrawerDeepLinkItem implements BaseAdapterItem {

    private int id;
    private final MenuDeepLinkModel model;
    private PublishSubject<DrawerDeepLinkItem> clickAction;


    public DrawerDeepLinkItem(int id, MenuDeepLinkModel model, PublishSubject<DrawerDeepLinkItem> clickAction) {
        this.id = id;
        this.model = model;
        this.clickAction = clickAction;
    }

    public int getId() {
        return id;
    }

    public MenuDeepLinkModel getModel() {
        return model;
    }

    /**
     * Subscribers to the subject receive this item and can read its id and model.
     */
    public void clickAction() {
        clickAction.onNext(this);
    }

    @Override
    public long adapterId() {
        return id;
    }

    @Override
    public boolean matches(@Nonnull BaseAdapterItem item) {
        // Items match when both are DrawerDeepLinkItem with the same id, whatever their models.
        return item instanceof DrawerDeepLinkItem && ((DrawerDeepLinkItem)item).id == id;
    }

    @Override
    public boolean same(@Nonnull BaseAdapterItem item) {
        // equals is not overridden here, so an item is the same only as itself; a rebuilt item
        // with the same id matches but is not the same.
        return equals(item);
    }
}
