/*
 * Holds the Mode enum, with two values: Single and Multiple.
 */
package com.android.workplulse.listswipelibrary;

public class Attributes {

	public static enum Mode {
		Single, Multiple
	}
}
