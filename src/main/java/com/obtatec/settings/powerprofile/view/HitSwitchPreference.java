/*
 * Makes a switch preference whose switching on waits for the usage tip, read from the stored
 * "show_dialog" flag, which DataOperation reads fresh at each bind and click. While the preference
 * is unchecked and that flag is false, a click opens UsageTipDialogActivity instead of toggling.
 * onBindView keeps the switch widget in step with this rule.
 */
package com.obtatec.settings.powerprofile.view;

import android.content.Context;
import android.content.Intent;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.Switch;

import com.obtatec.settings.powerprofile.UsageTipDialogActivity;
import com.obtatec.settings.powerprofile.data.DataOperation;

public class HitSwitchPreference extends SwitchPreference {
    private static final String TAG = "GNPowerSaver";
    private boolean mSyncBindView = false;
    private Context mContext;
    private DataOperation mDataOperation;

    public HitSwitchPreference(Context context) {
        super(context);
        mContext = context;
        mDataOperation = DataOperation.getInstance(mContext);
    }

    public HitSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mDataOperation = DataOperation.getInstance(mContext);
    }

    public HitSwitchPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mDataOperation = DataOperation.getInstance(mContext);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // The widget is looked up by the framework's internal id; if it is missing or not a
        // Switch, its clickability is left alone.
        View v = view.findViewById(com.android.internal.R.id.switch_widget);
        if (v != null && (v instanceof Checkable) && (v instanceof Switch)) {
            final Switch switchView = (Switch) v;
            // Until the usage tip has been confirmed, the switch itself must not toggle
            if (!isChecked()
                    && !mDataOperation.getBoolean("show_dialog", false)) {
                // Otherwise a tap on the widget itself would flip it and skip the check in
                // onClick.
                switchView.setClickable(false);
            } else {
                switchView.setClickable(true);
            }
        }
    }

    @Override
    protected void onClick() {
        // Switching off a checked preference always goes through; only switching on is checked.
        if (!isChecked()
                && !mDataOperation.getBoolean("show_dialog", false)) {
            // super.onClick is not called here, so the checked state stays false and no change is
            // saved or reported.
            Intent intent = new Intent(mContext, UsageTipDialogActivity.class);
            mContext.startActivity(intent);
        } else {
            super.onClick();
        }
    }
}
