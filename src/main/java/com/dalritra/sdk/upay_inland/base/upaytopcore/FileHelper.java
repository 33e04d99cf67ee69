package com.dalritra.sdk.upay_inland.base.upaytopcore;

import android.content.Context;

import com.dalritra.sdk.upay_inland.base.commonparams.UPayGameGloableParams;

import java.io.File;

/**
 * Where the SDK keeps its files.
 */
public class FileHelper {

	/** The app's external files folder, or empty while the SDK has no context or no such folder. */
	public static String getAppPath() {
		Context context = UPayGameGloableParams.context;
		// getExternalFilesDir gives null when shared storage is not available.
		File dir = context == null ? null : context.getExternalFilesDir(null);
		return dir == null ? "" : dir.getAbsolutePath();
	}
}
