package com.pelvitro.iu;

import com.pelvitro.iu.model.MenuDeepLinkModel;

import java.util.List;

/**
 * What a white-label flavour sets: its system, map centre, boundaries, drawer labels and drawer
 * deep links.
 */
public abstract class BaseWhiteLabelConfig {

    public abstract String name();

    public abstract String abbr();

    public abstract Double lat();

    public abstract Double lon();

    public abstract boolean areBoundariesEnabled();

    /**
     * Both drawer labels are string resource ids; MainActivity passes them to
     * TextView.setText(int).
     */
    public abstract int drawerSectionConfigurationLabel();

    public abstract int drawerSectionControlsLabel();

    public abstract List<String> additionalBoundaryAbbrs();

    public abstract List<MenuDeepLinkModel> menuDeepLinks();
}
