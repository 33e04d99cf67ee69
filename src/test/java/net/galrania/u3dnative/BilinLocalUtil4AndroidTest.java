/*
 * Calls the local-utility bridge methods through AppRunner and checks what each answers. Device
 * queries must match platform values. The clipboard must give back what was set. The cutscene view
 * must come off the game's window when tapped, when its clip cannot open, or when playback ends,
 * with the finish flag following each case. The unzip must run in the background until its flag
 * reads done or failed. Wrappers given bad input must answer their failure values.
 */
package net.galrania.u3dnative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.galrania.run.AppRunner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
public class BilinLocalUtil4AndroidTest {
	private static final String BRIDGE = "net.galrania.u3dnative.BilinLocalUtil4Android.";
	private AppRunner app;

	@Before
	public void startTheGame() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		app = AppRunner.launch();
	}

	/**
	 * The bridge's answer is parsed as JSON, so this helper suits only calls that answer JSON; the
	 * failure test uses step directly because those answers are not JSON.
	 */
	private JSONObject call(String method, String json) throws Exception {
		return new JSONObject(app.step("call " + BRIDGE + method + " " + json));
	}

	@SuppressWarnings("deprecation")
	@Test
	public void queriesAnswerTheDevicesValues() throws Exception {
		assertEquals(Build.MODEL, call("GetDeviceModel", "{}").getString("DeviceModel"));
		assertEquals(Settings.Secure.getString(app.app.getContentResolver(), Settings.Secure.ANDROID_ID),
				call("GetDeviceIDFV", "{}").getString("DeviceIDFV"));
		// The signature string is the first package signature's character form, which the bridge
		// must give back as it is.
		assertEquals(app.app.getPackageManager().getPackageInfo(app.app.getPackageName(), PackageManager.GET_SIGNATURES)
				.signatures[0].toCharsString(), call("GetAppSginStr", "{}").getString("AppSginStr"));
		// USD is the currency of the default locale the tests run under.
		assertEquals("USD", call("GetLocaleCurrencyCode", "{}").getString("LocaleCurrencyCode"));
		// Two calls give the same UUID, so the local ID stays the same between calls.
		assertEquals(call("GetDeviceLocalUUID", "{}").getString("DeviceLocalUUID"), call("GetDeviceLocalUUID", "{}").getString("DeviceLocalUUID"));
		JSONObject info = call("GetAppInfo", "{\"needApkMd5\":true}").getJSONObject("AppInfo");
		assertEquals("1.0", info.getString("versionName"));
		// With needApkMd5 true, apkMd5 holds 32 lowercase hex digits; with false, the key is
		// absent altogether.
		assertTrue(info.getString("apkMd5").matches("[0-9a-f]{32}"));
		assertFalse(call("GetAppInfo", "{\"needApkMd5\":false}").getJSONObject("AppInfo").has("apkMd5"));
	}

	@Test
	public void textSetToTheClipboardComesBack() throws Exception {
		call("SetTextToClipboard", "{\"text\":\"invite XJ-2048\"}");
		assertEquals("invite XJ-2048", call("GetTextFromClipboard", "{}").getString("TextFromClipboard"));
	}

	@Test
	public void cgPlaysOverTheGameUntilTappedOrOver() throws Exception {
		ViewGroup decor = (ViewGroup) app.top().getWindow().getDecorView();
		// The decor's child count is taken here, so the cutscene view is looked for at the next
		// index, and its removal shows as the count going back to this value.
		int views = decor.getChildCount();
		call("PlayCgLoop", "{}");
		assertTrue(decor.getChildAt(views) instanceof CgView);
		assertEquals("playing", call("GetCgFinishFlag", "{}").getString("CgFinishFlag"));
		// A tap removes the view and sets the flag to finished.
		app.step("tap");
		assertEquals(views, decor.getChildCount());
		assertEquals("finished", call("GetCgFinishFlag", "{}").getString("CgFinishFlag"));

		// a clip the player cannot open ends at once
		call("PlayCgLoop", "{}");
		// Without media info for its source, ShadowMediaPlayer cannot open the clip, so the
		// playback that starts on surface creation ends at once.
		createSurface((CgView) decor.getChildAt(views));
		assertEquals(views, decor.getChildCount());
		assertEquals("finished", call("GetCgFinishFlag", "{}").getString("CgFinishFlag"));

		// played to its end: the clip opens from the assets and the player completes it
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		call("PlayCgLoop", "{}");
		createSurface((CgView) decor.getChildAt(views));
		assertEquals("playing", call("GetCgFinishFlag", "{}").getString("CgFinishFlag"));
		app.waitFor(2100);
		assertEquals(views, decor.getChildCount());
		assertEquals("finished", call("GetCgFinishFlag", "{}").getString("CgFinishFlag"));
	}

	/**
	 * Robolectric creates no real surface, so this fires each surfaceCreated callback by hand with
	 * the view's holder.
	 */
	private static void createSurface(CgView cg) {
		for (SurfaceHolder.Callback callback : ((ShadowSurfaceView) org.robolectric.shadow.api.Shadow.extract(cg)).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(cg.getHolder());
		}
	}

	@Test
	public void resourceArchiveIsUnzippedInTheBackground() throws Exception {
		File dir = Files.createTempDirectory("bilinres").toFile();
		File zip = new File(dir, "res.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("cfg/levels.json"));
			out.write("{\"levels\":3}".getBytes(StandardCharsets.UTF_8));
		}
		// The archive path and the output directory go in as JSON strings, with the output in an
		// out folder under the temp directory.
		call("unZipBilinRes", "{\"resFileName\":\"" + zip + "\",\"unZipedPath\":\"" + dir + "/out\"}");
		// The static flag is polled directly, and the wait ends once it no longer contains
		// unzipping.
		app.waitUntil(() -> !BilinLocalUtil4Android.GetUnZipBilinResFlag("{}").contains("unzipping"));
		assertEquals("done", call("GetUnZipBilinResFlag", "{}").getString("UnZipBilinResFlag"));
		assertEquals("{\"levels\":3}", new String(Files.readAllBytes(new File(dir, "out/cfg/levels.json").toPath()), StandardCharsets.UTF_8));

		// A missing archive ends with the flag set to failed.
		call("unZipBilinRes", "{\"resFileName\":\"" + dir + "/missing.zip\",\"unZipedPath\":\"" + dir + "/out\"}");
		app.waitUntil(() -> !BilinLocalUtil4Android.GetUnZipBilinResFlag("{}").contains("unzipping"));
		assertEquals("failed", call("GetUnZipBilinResFlag", "{}").getString("UnZipBilinResFlag"));
	}

	@Test
	public void wrappersAnswerTheirFailureValues() throws Exception {
		// Failure answers differ by method: the device-model, system-info and clipboard wrappers
		// answer NULL, while the cutscene and unzip wrappers answer an empty string. The inputs
		// are bad JSON, empty arguments, a missing text field and a missing unZipedPath.
		assertEquals("NULL", app.step("call " + BRIDGE + "GetDeviceModel {not json"));
		assertEquals("NULL", app.step("call " + BRIDGE + "GetSystemInfo {}"));
		assertEquals("NULL", app.step("call " + BRIDGE + "SetTextToClipboard {}"));
		assertEquals("", app.step("call " + BRIDGE + "GetCgFinishFlag {not json"));
		assertEquals("", app.step("call " + BRIDGE + "PlayCgLoop {not json"));
		assertEquals("", app.step("call " + BRIDGE + "unZipBilinRes {\"resFileName\":\"res.zip\"}"));
	}
}
