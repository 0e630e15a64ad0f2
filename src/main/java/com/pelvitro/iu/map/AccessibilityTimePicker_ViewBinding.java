/*
 * Connects an AccessibilityTimePicker's view fields to its layout's views at construction and sets
 * them to null again on unbind, so the picker keeps no views after unbind.
 */
package com.pelvitro.iu.map;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvitro.iu.R;

/**
 * Binds the hour and minute fields and the AM/PM toggles of the picker; lookup throws if a view is
 * missing.
 */
public class AccessibilityTimePicker_ViewBinding implements Unbinder {
  /**
   * This is set to null by unbind, so null means unbind has already run.
   */
  private AccessibilityTimePicker target;

  public AccessibilityTimePicker_ViewBinding(AccessibilityTimePicker target, View source) {
    this.target = target;

    target.hours = Utils.findRequiredViewAsType(source, R.id.accessibility_time_picker_hours, "field 'hours'", EditText.class);
    target.minutes = Utils.findRequiredViewAsType(source, R.id.accessibility_time_picker_minutes, "field 'minutes'", EditText.class);
    target.am = Utils.findRequiredViewAsType(source, R.id.accessibility_time_picker_am, "field 'am'", TextView.class);
    target.pm = Utils.findRequiredViewAsType(source, R.id.accessibility_time_picker_pm, "field 'pm'", TextView.class);
  }

  @Override
  public void unbind() {
    AccessibilityTimePicker target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hours = null;
    target.minutes = null;
    target.am = null;
    target.pm = null;
  }
}
