/*
 * Opens UsageTipDialogActivity and checks its buttons. OK always writes gn_power_saver 1 and
 * closes, storing show_dialog true only when the box is ticked. Cancel closes without writing
 * either value, even with the box ticked.
 */
package com.obtatec.settings.powerprofile;

import static org.junit.Assert.*;

import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UsageTipDialogTest extends PhoneTest {

	private UsageTipDialogActivity open() {
		return Robolectric.setupActivity(UsageTipDialogActivity.class);
	}

	@Test
	public void okTurnsTheSaverOnAndStoresShowDialogOnlyWhenTicked() {
		UsageTipDialogActivity tip = open();
		tip.findViewById(R.id.dialog_ok_btn).performClick();
		assertEquals(1, system("gn_power_saver"));
		assertFalse(prefs().getBoolean("show_dialog", false));
		assertTrue(tip.isFinishing());

		tip = open();
		((CheckBox) tip.findViewById(R.id.check)).setChecked(true);
		tip.findViewById(R.id.dialog_ok_btn).performClick();
		assertTrue(prefs().getBoolean("show_dialog", false));
		assertTrue(tip.isFinishing());
	}

	@Test
	public void cancelOnlyCloses() {
		UsageTipDialogActivity tip = open();
		((CheckBox) tip.findViewById(R.id.check)).setChecked(true);
		tip.findViewById(R.id.dialog_cancel_btn).performClick();
		// -1 means gn_power_saver was never written.
		assertEquals(-1, system("gn_power_saver"));
		assertFalse(prefs().getBoolean("show_dialog", false));
		assertTrue(tip.isFinishing());
	}
}
