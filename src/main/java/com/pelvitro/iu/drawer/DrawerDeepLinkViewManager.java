/*
 * Provides the drawer's deep-link rows for a UniversalAdapter. matches routes only
 * DrawerDeepLinkItem instances to this manager, and createViewHolder inflates the row layout. The
 * Holder finds the icon and label views once per row, then on each bind fills them from the item's
 * model and sets the tap to call the item's click action.
 */
package com.pelvitro.iu.drawer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.appunite.rx.android.adapter.BaseAdapterItem;
import com.appunite.rx.android.adapter.ViewHolderManager;
import com.pelvitro.iu.R;

import javax.annotation.Nonnull;
import javax.inject.Inject;

/**
 * Builds the drawer rows for {@link DrawerDeepLinkItem}: the link's icon and label; a tap on the
 * row goes to the item's click action.
 */
public class DrawerDeepLinkViewManager implements ViewHolderManager {

    @Inject
    public DrawerDeepLinkViewManager() {
    }

    @Override
    public boolean matches(@Nonnull BaseAdapterItem item) {
        // Any other item is left for the adapter's other managers.
        return item instanceof DrawerDeepLinkItem;
    }

    @Nonnull
    @Override
    public BaseViewHolder createViewHolder(@Nonnull ViewGroup parent, @Nonnull LayoutInflater inflater) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        return new Holder(inflater.inflate(R.layout.drawer_deep_link_item, parent, false));
    }

    /**
     * An inner class, so each holder is tied to the manager instance that created it.
     */
    public class Holder extends BaseViewHolder<DrawerDeepLinkItem> {

        @Nonnull
        private final ImageView icon;
        @Nonnull
        private final TextView label;

        /**
         * The two views are looked up once here and reused on every later bind of this recycled
         * row.
         */
        public Holder(@Nonnull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.drawer_deep_link_icon);
            label = itemView.findViewById(R.id.drawer_deep_link_label);
        }

        @Override
        public void bind(@Nonnull final DrawerDeepLinkItem item) {
            icon.setImageResource(item.getModel().getIconResId());
            label.setText(item.getModel().getLabel());
            // The listener is replaced on each bind, so a recycled row runs the action of the item
            // it shows now, not the one it showed before.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.clickAction();
                }
            });
        }
    }
}
