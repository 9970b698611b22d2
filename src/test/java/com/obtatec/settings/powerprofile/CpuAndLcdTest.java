/*
 * Covers StatusSnapshot.readFile, the Sort comparator applied to frequency strings, and
 * setCpuAndLcd and setScreenFrame as seen through VendorDevice. readFile returns one entry per
 * line, or null when the file does not exist. Sort orders the strings by their numeric value,
 * descending with Sort.DOWN and ascending by default.
 */
package com.obtatec.settings.powerprofile;

import static org.junit.Assert.*;

import com.obtatec.settings.powerprofile.data.StatusSnapshot;
import com.obtatec.settings.powerprofile.utils.Sort;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class CpuAndLcdTest extends PhoneTest {

	@Test
	public void readsTheFrequencyTableAndSortsItByValue() throws Exception {
		File table = File.createTempFile("trans_table", null);
		table.deleteOnExit();
		Files.write(table.toPath(), "   From  :    To\n         :    600000   1200000    300000\n".getBytes());
		ArrayList<String> lines = StatusSnapshot.readFile(table.getPath());
		assertEquals(2, lines.size());
		assertNull(StatusSnapshot.readFile(table.getPath() + ".missing"));

		ArrayList<String> freqs = new ArrayList<String>(Arrays.asList("600000", "1200000", "300000"));
		// Ordered by number, this gives 1200000, 600000, 300000; a plain text comparison would
		// give 600000, 300000, 1200000.
		Collections.sort(freqs, new Sort(Sort.DOWN));
		assertEquals(Arrays.asList("1200000", "600000", "300000"), freqs);
		Collections.sort(freqs, new Sort());
		assertEquals(Arrays.asList("300000", "600000", "1200000"), freqs);
	}

	@Test
	public void frequencyTableWithoutFrequenciesLeavesTheCpuAlone() throws Exception {
		// The runner resolves the paths that StatusSnapshot.readFile receives under device.root,
		// so this is the table the app reads.
		File table = new File(device.root, "/sys/devices/system/cpu/cpu0/cpufreq/stats/trans_table");
		table.getParentFile().mkdirs();
		// The file holds only the header line and no frequencies; the test passes as long as
		// neither call throws.
		Files.write(table.toPath(), "   From  :    To\n".getBytes());
		StatusSnapshot.getInstance(app).setCpuAndLcd(true);
		StatusSnapshot.getInstance(app).setCpuAndLcd(false);
	}

	@Test
	public void amoledBuildSavesPowerWhileLimited() {
		// This property marks an AMOLED build, where setCpuAndLcd drives the save-power level: 1
		// while limited and 0 afterwards.
		ShadowSystemProperties.override("ro.gn.amoled.lcmacl.support", "yes");
		StatusSnapshot snapshot = StatusSnapshot.getInstance(app);
		snapshot.setCpuAndLcd(true);
		assertEquals(1, device.savePower);
		snapshot.setCpuAndLcd(false);
		assertEquals(0, device.savePower);
		snapshot.setScreenFrame(true);
		assertTrue(device.screenFrame);
	}
}
