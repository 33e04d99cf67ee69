/*
 * Holds a plugin file name and a version string as private constants.
 */
package com.dalritra.sdk.upay_inland.base.core.channel;

public class VersionController {
	
	private static final String name = "plugin.dex";
	
	private static final String versionName = "2.0.0";	
}
