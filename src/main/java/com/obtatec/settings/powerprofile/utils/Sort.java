/*
 * Comparator that orders numeric strings by integer value, ascending or descending depending on
 * state.
 */
package com.obtatec.settings.powerprofile.utils;

import java.util.Comparator;

public class Sort implements Comparator<String> {
	/**
	 * These also serve as comparator results, -1 and 1.
	 */
	public static final int DOWN = -1;
	public static final int UP = 1;
	private int state;

	public Sort(int state) {
		this.state = state;
	}

	public Sort() {
	}

	@Override
	public int compare(String lhs, String rhs) {
		// Only DOWN sorts descending. Any other state, including 0 from the no-argument
		// constructor, sorts ascending.
		return state == DOWN ? sortDown(lhs, rhs) : sortUp(lhs, rhs);
	}
	
	private int sortUp(String lhs, String rhs) {
		// Compares parsed values, not text: "9" against "10" gives DOWN, so "9" sorts first. Text
		// that is not an integer throws NumberFormatException.
		return Integer.valueOf(lhs) < Integer.valueOf(rhs) ? DOWN
				: Integer.valueOf(lhs) > Integer.valueOf(rhs) ? UP : 0;
	}

	private int sortDown(String lhs, String rhs) {
		return Integer.valueOf(lhs) > Integer.valueOf(rhs) ? DOWN
				: Integer.valueOf(lhs) < Integer.valueOf(rhs) ? UP : 0;
	}


}
