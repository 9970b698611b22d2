/*
 * Shows a confirm dialog for the power saver. OK turns the gn_power_saver system setting on and
 * closes, and Cancel closes with nothing changed. A ticked checkbox also stores show_dialog as
 * true.
 */
package com.obtatec.settings.powerprofile;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.obtatec.settings.powerprofile.data.DataOperation;

public class UsageTipDialogActivity extends Activity {

	private Button mCancelBtn;
	private Button mOkBtn;
	private CheckBox mCheckBox;
	private DataOperation mDataOperation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_layout);
		mCancelBtn = (Button) findViewById(R.id.dialog_cancel_btn);
		mOkBtn = (Button) findViewById(R.id.dialog_ok_btn);
		mCheckBox = (CheckBox) findViewById(R.id.check);
		mDataOperation = DataOperation.getInstance(this);
		mCancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mOkBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCheckBox.isChecked()) {
					// Only true is ever written here; leaving the box unticked keeps whatever
					// value was stored before.
					mDataOperation.putBoolean("show_dialog", true);
				}
				// PowerManagerFragment's content observer sees this write and turns its default
				// mode switch on.
				Settings.System.putInt(getContentResolver(), "gn_power_saver",
						1);
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		// The checkbox label is set again on each resume.
		mCheckBox.setText(R.string.not_alert_again);
		super.onResume();

	}

}
