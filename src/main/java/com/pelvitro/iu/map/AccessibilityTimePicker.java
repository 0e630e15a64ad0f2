/*
 * A compound view for entering a time with hour and minute text fields and AM and PM labels,
 * reporting a 24-hour hourOfDay and a minuteOfHour. init inflates the layout, binds the views,
 * adds range filters and spoken-text delegates, and wires text watchers and label clicks into
 * onHourChange and onMinuteChange. Those two update the stored values and call the listener.
 * setTime and setHour write into the fields, so they also go through the watchers. The listener is
 * called without a null check, so it has to be set before any field text changes, including
 * through setTime.
 */
package com.pelvitro.iu.map;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvitro.iu.R;

import java.util.Locale;

public class AccessibilityTimePicker extends LinearLayout {

    @BindView(R.id.accessibility_time_picker_hours)
    EditText hours;
    @BindView(R.id.accessibility_time_picker_minutes)
    EditText minutes;
    @BindView(R.id.accessibility_time_picker_am)
    TextView am;
    @BindView(R.id.accessibility_time_picker_pm)
    TextView pm;

    /**
     * Starts at PM with hourOfDay 12 and minute 59 until setTime or typing changes them.
     */
    private AmPm amPm = AmPm.PM;

    private int hourOfDay = 12;
    private int minuteOfHour = 59;

    private OnTimeChangedListener onTimeChangedListener;

    public AccessibilityTimePicker(Context context) {
        super(context);
        init(context);
    }

    public AccessibilityTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AccessibilityTimePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setOnTimeChangedListener(OnTimeChangedListener onTimeChangedListener) {
        this.onTimeChangedListener = onTimeChangedListener;
    }

    /**
     * Hour goes before minute, and each setText fires its watcher, so the listener is called
     * twice, the first time with the old minute.
     */
    public void setTime(int hourOfDay, int minuteOfHour) {
        setHour(hourOfDay);
        setMinute(minuteOfHour);
    }

    /**
     * Takes an hour of day: 0 to 11 select AM, 12 (noon) to 23 select PM. The stored value is the
     * hour of day, as in onHourChange; the field shows it on the 12-hour clock.
     */
    public void setHour(int hour) {
        if (hour >= 12) {
            amPm = AmPm.PM;
            hourOfDay = hour;
            pm.setTextColor(getResources().getColor(R.color.alerts_active_time));
            am.setTextColor(getResources().getColor(R.color.alerts_active_time_light));
        } else {
            amPm = AmPm.AM;
            hourOfDay = hour;
            am.setTextColor(getResources().getColor(R.color.alerts_active_time));
            pm.setTextColor(getResources().getColor(R.color.alerts_active_time_light));
        }
        // Shows 12 for hours 0 and 12, else hour % 12: 0 shows 12, 15 shows 3. The watcher then
        // reparses this text with the half already chosen, so hourOfDay comes out unchanged.
        hours.setText(String.valueOf(hour % 12 == 0 ? 12 : hour % 12));
    }

    public void setMinute(int minute) {
        minuteOfHour = minute;
        // Pads to two digits, so 5 shows as 05.
        minutes.setText(String.format(Locale.US, "%02d", minute));
    }

    public void focusAccessibility() {
        hours.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }

    private void init(Context context) {
        inflate(context, R.layout.accessibility_time_picker, this);
        ButterKnife.bind(this, this);
        // Hours accept only text reading 1 to 12; minutes accept 0 to 59 in at most two
        // characters.
        hours.setFilters(new InputFilter[]{new InputFilterMinMax(1, 12)});
        minutes.setFilters(new InputFilter[]{new InputFilterMinMax(0, 59), new InputFilter.LengthFilter(2)});

        hours.setAccessibilityDelegate(new AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // An empty field speaks an edit prompt; otherwise the hour is followed by the
                // o'clock string.
                if (TextUtils.isEmpty(hours.getText().toString())) {
                    info.setText(getResources().getString(R.string.accessibility_edit_hour));
                } else {
                    info.setText(hours.getText().toString() + " " + getResources().getString(R.string.accessibility_oclock));
                }
            }
        });

        minutes.setAccessibilityDelegate(new AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (TextUtils.isEmpty(minutes.getText().toString())) {
                    info.setText(getResources().getString(R.string.accessibility_edit_minute));
                } else {
                    info.setText(String.format(getResources().getString(R.string.accessibility_minute_format), minutes.getText().toString()));
                }
            }
        });

        minutes.addTextChangedListener(new OnTextChangeAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onMinuteChange(s);
            }
        });

        hours.addTextChangedListener(new OnTextChangeAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onHourChange(s);
            }
        });

        // Switching half re-reads the hour text so hourOfDay moves with it: text 3 gives 3 under
        // AM and 15 under PM.
        am.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                amPm = AmPm.AM;
                am.setTextColor(getResources().getColor(R.color.alerts_active_time));
                pm.setTextColor(getResources().getColor(R.color.alerts_active_time_light));
                onHourChange(hours.getText().toString());
            }
        });

        pm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                amPm = AmPm.PM;
                pm.setTextColor(getResources().getColor(R.color.alerts_active_time));
                am.setTextColor(getResources().getColor(R.color.alerts_active_time_light));
                onHourChange(hours.getText().toString());
            }

        });

    }

    private void onMinuteChange(CharSequence s) {
        // Empty or non-digit text leaves minuteOfHour as it was, but the listener is still called.
        // Each branch yields the decimal value: 00 gives 0, 07 gives 7, 42 gives 42.
        if (!TextUtils.isEmpty(s) && TextUtils.isDigitsOnly(s)) {
            if (s.equals("00")) {
                minuteOfHour = 0;
            } else if (s.length() == 2 && s.toString().startsWith("0")) {
                minuteOfHour = Integer.parseInt(String.valueOf(s.charAt(1)));
            } else {
                minuteOfHour = Integer.parseInt(s.toString());
            }
        }
        onTimeChangedListener.onTimeChanged(hourOfDay, minuteOfHour);
    }

    /**
     * Empty or non-digit text, such as a cleared field, keeps the previous hourOfDay while the
     * listener is still notified.
     */
    private void onHourChange(CharSequence s) {
        if (!TextUtils.isEmpty(s) && TextUtils.isDigitsOnly(s)) {
            if (amPm.equals(AmPm.PM)) {
                int typedHour = Integer.parseInt(s.toString());
                // 12 PM is noon, hour 12; 1 to 11 PM are 13 to 23.
                hourOfDay = typedHour == 12 ? 12 : typedHour + 12;
            } else {
                int typedHour = Integer.parseInt(s.toString());
                // Under AM, 12 is midnight and becomes 0; 1 to 11 stay as typed.
                if (typedHour == 12) {
                    hourOfDay = 0;
                } else {
                    hourOfDay = typedHour;
                }
            }
        }
        onTimeChangedListener.onTimeChanged(hourOfDay, minuteOfHour);
    }

    public interface OnTimeChangedListener {
        void onTimeChanged(int hourOfDay, int minuteOfHour);
    }

    private enum AmPm {
        AM, PM
    }

    /**
     * Judges each edit by the whole field text it would produce, rejecting results outside
     * min..max.
     */
    public class InputFilterMinMax implements InputFilter {

        private int min;
        private int max;

        public InputFilterMinMax(int min, int max) {
            this.min = min;
            this.max = max;
        }

        public InputFilterMinMax(String min, String max) {
            this.min = Integer.parseInt(min);
            this.max = Integer.parseInt(max);
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            try {
                // Checks the text as it would be after the edit; any parse failure rejects the edit.
                int input = Integer.parseInt(dest.subSequence(0, dstart).toString()
                        + source.subSequence(start, end) + dest.subSequence(dend, dest.length()));
                if (isInRange(min, max, input))
                    return null;
            } catch (NumberFormatException nfe) {
            }
            // An empty replacement drops the typed text: with hours showing 1, typing 3 would make
            // 13 and is dropped, while typing 0 makes 10 and is kept. A deletion's source is
            // already empty, so deletions go through even when they blank the field.
            return "";
        }

        private boolean isInRange(int bound, int otherBound, int value) {
            // Bounds may come in either order; both ends are inclusive.
            return otherBound > bound ? value >= bound && value <= otherBound : value >= otherBound && value <= bound;
        }
    }
}
