/*
 * Answers the Unity host's native queries from UnityPlayer.currentActivity and wraps each answer
 * as a one-entry JSON object through JSONUtil. Most calls answer at once. PlayCgLoop and
 * unZipBilinRes start work elsewhere and report progress through the static flags cgFinishFlag and
 * unZipBilinResFlag. The host reads these flags with GetCgFinishFlag and GetUnZipBilinResFlag, so
 * it calls the starter first and then polls until the flag changes.
 */
package net.galrania.u3dnative;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.ViewGroup;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Currency;
import java.util.Locale;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

/**
 * BilinLocalUtil4Android 的实现：设备、应用信息，剪贴板，CG 播放和资源解压。
 * Each answer is one entry named after the call without its "Get": GetDeviceModel gives
 * {"DeviceModel": ...}, PlayCgLoop gives {"PlayCgLoop": true}.
 */
public class BilinLocalUtil4AndroidImpl {
	private static String TAG = "BilinLocalUtil4AndroidImpl";

	/** "playing" once PlayCgLoop is called; CgView sets "finished" when the CG ends or is tapped. */
	public static String cgFinishFlag = "";
	/** "unzipping", then "done" or "failed". */
	private static volatile String unZipBilinResFlag = "";

	/**
	 * Read afresh on every call; when Unity has no current activity this is null, and the calls
	 * that use it throw.
	 */
	private static Activity activity() {
		return UnityPlayer.currentActivity;
	}

	/** The Java system property of that key. */
	public static JSONObject GetSystemInfo(String key) {
		// A missing property gives null, and JSONUtil then leaves the object empty.
		return JSONUtil.newJSONObject("SystemInfo", System.getProperty(key));
	}

	public static JSONObject GetAppInfo(boolean needApkMd5) throws Exception {
		PackageInfo info = activity().getPackageManager().getPackageInfo(activity().getPackageName(), 0);
		JSONObject app = new JSONObject();
		app.put("packageName", info.packageName);
		app.put("versionName", info.versionName);
		app.put("versionCode", info.versionCode);
		if (needApkMd5) {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			// Reads the installed APK at sourceDir in 8 KB chunks, so the whole file never sits in
			// memory.
			try (InputStream in = new FileInputStream(info.applicationInfo.sourceDir)) {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0; ) {
					md5.update(buffer, 0, n);
				}
			}
			// Signum 1 keeps the value non-negative, and %032x keeps leading zeros, so a digest
			// that starts with 0x0f still prints all 32 hex digits.
			app.put("apkMd5", String.format("%032x", new BigInteger(1, md5.digest())));
		}
		return JSONUtil.newJSONObject("AppInfo", app);
	}

	public static JSONObject GetDeviceModel() {
		return JSONUtil.newJSONObject("DeviceModel", Build.MODEL);
	}

	public static JSONObject GetDeviceIMEI() {
		TelephonyManager tm = (TelephonyManager) activity().getSystemService(Context.TELEPHONY_SERVICE);
		return JSONUtil.newJSONObject("DeviceIMEI", tm.getDeviceId());
	}

	public static JSONObject GetDeviceWifiMac() {
		WifiManager wifi = (WifiManager) activity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return JSONUtil.newJSONObject("DeviceWifiMac", wifi.getConnectionInfo().getMacAddress());
	}

	/** The advertising id; it blocks, so it is called off the UI thread, as Unity does. */
	public static JSONObject GetDeviceIDFA() throws Exception {
		return JSONUtil.newJSONObject("DeviceIDFA", AdvertisingIdClient.getAdvertisingIdInfo(activity()).getId());
	}

	/** ANDROID_ID, which like the IDFV is the same for the apps of one signer on the device. */
	public static JSONObject GetDeviceIDFV() {
		return JSONUtil.newJSONObject("DeviceIDFV", Settings.Secure.getString(activity().getContentResolver(), Settings.Secure.ANDROID_ID));
	}

	/** A UUID made on first use and kept in the app's storage. */
	public static JSONObject GetDeviceLocalUUID() {
		SharedPreferences prefs = activity().getSharedPreferences("bilin_local", Context.MODE_PRIVATE);
		String uuid = prefs.getString("localUUID", null);
		// Only the first call writes. Later calls read the same value back, so the id lasts until
		// the app's data is cleared.
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			prefs.edit().putString("localUUID", uuid).apply();
		}
		return JSONUtil.newJSONObject("DeviceLocalUUID", uuid);
	}

	public static JSONObject GetLocaleLanguageCode() {
		return JSONUtil.newJSONObject("LocaleLanguageCode", Locale.getDefault().getLanguage());
	}

	public static JSONObject GetLocaleCountryCode() {
		return JSONUtil.newJSONObject("LocaleCountryCode", Locale.getDefault().getCountry());
	}

	public static JSONObject GetLocaleCurrencyCode() {
		return JSONUtil.newJSONObject("LocaleCurrencyCode", Currency.getInstance(Locale.getDefault()).getCurrencyCode());
	}

	/** The app's signing certificate as hex text. */
	@SuppressWarnings("deprecation")
	public static JSONObject GetAppSginStr() throws Exception {
		PackageInfo info = activity().getPackageManager().getPackageInfo(activity().getPackageName(), PackageManager.GET_SIGNATURES);
		// Takes only the first signer's certificate; toCharsString gives its bytes as hex text.
		return JSONUtil.newJSONObject("AppSginStr", info.signatures[0].toCharsString());
	}

	public static JSONObject GetTextFromClipboard() {
		ClipboardManager clipboard = (ClipboardManager) activity().getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = clipboard.getPrimaryClip();
		// A missing or empty clip gives an empty string; coerceToText turns a non-text item, such
		// as a URI, into text.
		String text = clip == null || clip.getItemCount() == 0 ? "" : String.valueOf(clip.getItemAt(0).coerceToText(activity()));
		return JSONUtil.newJSONObject("TextFromClipboard", text);
	}

	public static JSONObject SetTextToClipboard(String text) {
		ClipboardManager clipboard = (ClipboardManager) activity().getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
		return JSONUtil.newJSONObject("SetTextToClipboard", true);
	}

	public static JSONObject GetCgFinishFlag() {
		return JSONUtil.newJSONObject("CgFinishFlag", cgFinishFlag);
	}

	/** Plays the CG over the whole window, on its decor view, where CgView removes itself. */
	public static JSONObject PlayCgLoop() {
		// Set before the view is posted, so a poll right after this call sees playing, not the
		// finished value of an earlier CG.
		cgFinishFlag = "playing";
		final Activity activity = activity();
		// Views may be added only on the UI thread, and this method may be called from another
		// thread, so the add is posted.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				((ViewGroup) activity.getWindow().getDecorView()).addView(new CgView(activity),
						new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
		});
		return JSONUtil.newJSONObject("PlayCgLoop", true);
	}

	public static JSONObject GetUnZipBilinResFlag() {
		return JSONUtil.newJSONObject("UnZipBilinResFlag", unZipBilinResFlag);
	}

	/** Unzips the archive file into the folder in the background; GetUnZipBilinResFlag tells how it goes. */
	public static JSONObject unZipBilinRes(final String resFileName, final String unZipedPath) {
		// Set before the thread starts, so a poll right after this call never sees an earlier done
		// or failed.
		unZipBilinResFlag = "unzipping";
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Entries are written in archive order. A directory entry only creates its folder,
				// and each file's parent folders are made first because an archive need not list
				// its directories.
				try (ZipInputStream zip = new ZipInputStream(new FileInputStream(resFileName))) {
					byte[] buffer = new byte[8192];
					for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
						File file = new File(unZipedPath, entry.getName());
						if (entry.isDirectory()) {
							file.mkdirs();
							continue;
						}
						file.getParentFile().mkdirs();
						try (OutputStream out = new FileOutputStream(file)) {
							// zip.read returns data of the current entry only and stops at its
							// end, so each file gets just its own bytes.
							for (int n; (n = zip.read(buffer)) > 0; ) {
								out.write(buffer, 0, n);
							}
						}
					}
					// Reached only after every entry is written; an exception instead marks failed
					// and leaves the files extracted so far in place.
					unZipBilinResFlag = "done";
				} catch (Exception e) {
					Log.e(TAG, "unZipBilinRes(" + resFileName + ", " + unZipedPath + ") failed", e);
					unZipBilinResFlag = "failed";
				}
			}
		}, "unZipBilinRes").start();
		// true means only that the extraction thread started.
		return JSONUtil.newJSONObject("unZipBilinRes", true);
	}
}
