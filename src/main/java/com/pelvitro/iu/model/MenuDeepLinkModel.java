package com.pelvitro.iu.model;

import android.support.annotation.DrawableRes;

/**
 * Domain model for a deeplink menu item.
 * Contains the label to be displayed to the user,
 * the deeplink URI, as well as the ID of the drawable
 * resource, representing icon to display for the menu item.
 */
public class MenuDeepLinkModel {

    private final String label;
    private final String deepLinkUri;
    /**
     * Holds a drawable resource ID, so it is only meaningful inside this app's resources.
     */
    private final
    @DrawableRes
    int iconResId;

    public MenuDeepLinkModel(String label, String deepLinkUri, @DrawableRes int iconResId) {
        this.label = label;
        this.deepLinkUri = deepLinkUri;
        this.iconResId = iconResId;
    }

    public String getLabel() {
        return label;
    }

    public String getDeepLinkUri() {
        return deepLinkUri;
    }

    public
    @DrawableRes
    int getIconResId() {
        return iconResId;
    }
}
