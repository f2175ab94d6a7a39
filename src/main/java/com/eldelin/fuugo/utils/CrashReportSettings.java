package com.eldelin.fuugo.utils;

/**
 * Whether crash reports are written; on unless switched off.
 */
public final class CrashReportSettings {
	/**
	 * Static, so one setting is shared by the whole process.
	 */
	private static boolean enabled = true;

	public static boolean isEnabled() {
		return enabled;
	}
}
