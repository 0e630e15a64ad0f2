/*
 * Supplies the values this flavor overrides from BaseWhiteLabelConfig: display name, abbreviation,
 * a coordinate pair, boundary switch, drawer label resources, an extra boundary abbreviation and
 * two menu deep links. Callers reach one shared instance through config().
 */
package com.pelvitro.iu;

import com.pelvitro.iu.model.MenuDeepLinkModel;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

/**
 * Class only contains overriding code for flavor
 */

public class WhiteLabel extends BaseWhiteLabelConfig {

  private static WhiteLabel instance;
  /**
   * Creates the instance on the first call; later calls return that same object.
   */
  public static WhiteLabel config() {
    if (instance == null) {
      instance = new WhiteLabel();
    }

    return instance;
  }

  @Override
  public String name() {
    return "Kitsap Transit Tracker";
  }

  @Override
  public String abbr() {
    return "kitsap";
  }

  @Override
  public Double lat() {
    return 47.563349;
  }

  @Override
  public Double lon() {
    return -122.624966;
  }

  @Override
  public boolean areBoundariesEnabled() {
    return true;
  }

  @Override
  public int drawerSectionConfigurationLabel() {
    return R.string.tap_ride_app_name;
  }

  @Override
  public int drawerSectionControlsLabel() {
    return R.string.drawer_option_control_menu_variant;
  }

  @Override
  public List<String> additionalBoundaryAbbrs() {
    // A new mutable list is built on each call, so a caller changing it leaves later results
    // unchanged.
    ArrayList<String> list = Lists.newArrayList();
    list.add("kitsapkingstonride");
    return list;
  }

  @Override
  public List<MenuDeepLinkModel> menuDeepLinks() {
    // Each entry pairs a menu label with a tapride URI and the same gray icon.
    return Lists.newArrayList(
        new MenuDeepLinkModel("Kitsap SK Ride", "tapride://tapride-kitsap", R.drawable.tapride_gray),
        new MenuDeepLinkModel("Kitsap Kingston Ride", "tapride://tapride-kitsapkingstonride", R.drawable.tapride_gray)
    );
  }
}
