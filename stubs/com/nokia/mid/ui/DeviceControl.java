package com.nokia.mid.ui;

/**
 * Stand-in for the handset's backlight control (Nokia UI API): keeps the level last asked for,
 * since an emulator has no backlight to drive.
 */
public final class DeviceControl {

	/** Level last set for each light, by light number. */
	public static int[] lights = new int[1];

	public static void setLights(int num, int level) {
		// Only records the level, unlike Nokia's DeviceControl, which drives the backlight.
		lights[num] = level;
	}
}
