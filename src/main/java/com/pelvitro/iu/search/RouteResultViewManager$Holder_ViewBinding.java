/*
 * Looks up the route-name text view and the route-icon image view inside a route result row and
 * stores them on its holder, then clears them on unbind. The name id is taken from
 * com.pelvitro.kitsap.R and the icon id from com.pelvitro.iu.R.
 */
package com.pelvitro.iu.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvitro.kitsap.R;

public class RouteResultViewManager$Holder_ViewBinding implements Unbinder {
  private RouteResultViewManager.Holder target;

  public RouteResultViewManager$Holder_ViewBinding(RouteResultViewManager.Holder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view is missing from the inflated layout or has a
    // different type, so a mismatched layout fails here at bind time.
    target.routeName = Utils.findRequiredViewAsType(source, R.id.route_name, "field 'routeName'", TextView.class);
    target.routeIcon = Utils.findRequiredViewAsType(source, com.pelvitro.iu.R.id.route_icon, "field 'routeIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    RouteResultViewManager.Holder target = this.target;
    // A second unbind throws, because the first unbind sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.routeName = null;
    target.routeIcon = null;
  }
}
