package com.fendedex.model;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where downloaded files go.
 */
final class FileUtils {

	/** The app's OBB folder on the shared storage, where the game's resource files are kept. */
	static String getDownloadDir(Context context) {
		// Only the path is built here; the folder itself is not created.
		return new File(Environment.getExternalStorageDirectory(), "Android/obb/" + context.getPackageName()).getAbsolutePath();
	}
}
