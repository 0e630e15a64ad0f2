/*
 * Looks up the stop-name text view inside a stop result row and stores it on its holder, then
 * clears it on unbind.
 */
package com.pelvitro.iu.search;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvitro.kitsap.R;

public class StopResultViewManager$Holder_ViewBinding implements Unbinder {
  private StopResultViewManager.Holder target;

  public StopResultViewManager$Holder_ViewBinding(StopResultViewManager.Holder target,
      View source) {
    this.target = target;

    // Throws if the layout lacks this id or the view is not a TextView.
    target.stopName = Utils.findRequiredViewAsType(source, R.id.stop_name, "field 'stopName'", TextView.class);
  }

  @Override
  public void unbind() {
    StopResultViewManager.Holder target = this.target;
    // A second unbind throws, because the first unbind sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stopName = null;
  }
}
