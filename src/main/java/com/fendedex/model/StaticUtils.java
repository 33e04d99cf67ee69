/*
 * Static SDK setup and reporting helpers that are shared across the process. init reads the app id
 * and key from manifest meta-data, starts install reporting, configures the image loader, fetches
 * and caches a "more apps" list in the background, and sets a persistent default user id. Other
 * methods wrap Facebook App Events and AppsFlyer calls, report login and payment to the account
 * server with retries, and pass free-reward calls on to AppUtils. init must run before
 * appsFlyerChargeCall, which uses the activity stored by init, and updatePayCall sends the id last
 * given to updateUserId.
 */
package com.fendedex.model;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.view.View;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Currency;
import java.util.UUID;
import java.util.concurrent.Executor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StaticUtils {
	static final Logger logger = LoggerFactory.getLogger(StaticUtils.class);
	private static String appId;
	private static String appKey;
	/**
	 * Set by init and used by the image loader setup, preference reads and writes, and
	 * appsFlyerChargeCall.
	 */
	private static Activity activity;
	private static String userId;
	private static String facebookAppId;

	public static String getDefaultUserId() {
		return userId;
	}

	/**
	 * Throws RuntimeException when the package info cannot be read or when GuestChecker.isNotBlank
	 * rejects the id or the key, so nothing after that point runs.
	 */
	public static void init(final Activity activity) {
		try {
			final ApplicationInfo app =
					activity.getPackageManager().getApplicationInfo(
							activity.getPackageName(),
							PackageManager.GET_META_DATA
					);
			appId = app.metaData.getString("dssdk_appid");
			appKey = app.metaData.getString("dssdk_appkey");
			if(!GuestChecker.isNotBlank(appId)){
				throw new RuntimeException("appid not found");
			}
			if(!GuestChecker.isNotBlank(appKey)){
				throw new RuntimeException("appkey not found");
			}

			// Install reporting runs on the shared executor, so init does not wait for it.
			FendedexInstallReceiver.InstallThread installThread = new FendedexInstallReceiver.InstallThread(activity, appId, appKey);
			AppUtils.getExecutor().execute(installThread);
		} catch (final PackageManager.NameNotFoundException e) {
			throw new RuntimeException("appid appkey not found");
		}

		AppUtils.initIconFlag(false);

		StaticUtils.activity = activity;
		AppUtils.setAppInfo(appId, appKey);

		final DisplayImageOptions options =
				new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
						.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
						.displayer(new FadeInBitmapDisplayer(300)).build();
		// Thread priority is 5 - 2 = 3. LIFO order loads the newest requests first, and files are
		// named by MD5 in the directory given by AppUtils.getSaveFilePath.
		ImageLoaderConfiguration.Builder builder =
				new ImageLoaderConfiguration.Builder(StaticUtils.activity).threadPriority(Thread.NORM_PRIORITY - 2)
						.defaultDisplayImageOptions(options).denyCacheImageMultipleSizesInMemory()
						.diskCacheFileNameGenerator(new Md5FileNameGenerator()).diskCacheSize(50 * 1024 * 1024)
						.diskCache(
								new UnlimitedDiskCache(new File(AppUtils.getSaveFilePath(StaticUtils.activity
										.getApplicationContext())))).tasksProcessingOrder(QueueProcessingType.LIFO);
		ImageLoader.getInstance().init(builder.build());

		Executor executor = AppUtils.getExecutor();
		// Retries the query with no delay: nCount counts failed replies and the task returns once
		// nCount reaches 11, i.e. after 11 failures. A reply with code 1000 ends the loop, but the
		// list is saved only when "data" is a non-empty array.
		executor.execute(new Runnable() {
			@Override
			public final void run() {
				try {
					int nCount = 0;
					while (true) {
						final JsonObject moreApp = AccountServerApi.queryMoreAppList();
						logger.info("moreApp load:{}", moreApp);
						// A reply without a "code" field throws here, and the catch below logs the
						// exception and ends the task.
						if (moreApp != null && moreApp.get("code").getAsInt() == 1000) {
							if (moreApp.has("data") && moreApp.get("data").isJsonArray()
									&& moreApp.getAsJsonArray("data").size() > 0) {
								final JsonArray data = moreApp.getAsJsonArray("data");
								AppUtils.savePreference(StaticUtils.activity, "MORE_APPS_SAVE", data.toString());

								// save img for preview
								for (final JsonElement obj : data) {
									// Each element needs a string "pic" field; loading it only
									// warms the image cache for the dialog that shows these apps.
									String png_jpg = obj.getAsJsonObject().get("pic").getAsString();
									ImageLoader.getInstance().loadImage(png_jpg, new SimpleImageLoadingListener() {
										@Override
										public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
											logger.info("cache image success:{}", imageUri);
										}
									});
								}

								return;
							}
							return;
						}
						nCount++;
						if (nCount > 10) {
							return;
						}
					}
				} catch (Exception e) {
					logger.warn("Exception", e);
				}
			}
		});



		// The id is reused from preferences when present. Otherwise it is taken from ANDROID_ID,
		// then from the advertising id, then from a random UUID, and saved so later runs keep it.
		userId = AppUtils.readPreference(StaticUtils.activity, "SDK_DEFAULT_USER_ID", null);
		if (!GuestChecker.isNotBlank(userId)) {
			try {
				// ANDROID_ID
				userId =
						Settings.Secure.getString(StaticUtils.activity.getContentResolver(),
								Settings.Secure.ANDROID_ID);
			} catch (final Throwable e) {
				logger.warn("Exception", e);
			}

			// fallback
			if (!GuestChecker.isNotBlank(userId)) {
				try {
					userId = AdvertisingIdClient.getAdvertisingIdInfo(StaticUtils.activity).getId();
				} catch (final Throwable e) {
					logger.warn("Exception", e);
				}
			}
			// A UUID is made only when both lookups left userId null.
			if (userId == null) {
				userId = UUID.randomUUID().toString().replace('-', '-');
			}

			AppUtils.savePreference(StaticUtils.activity, "SDK_DEFAULT_USER_ID", userId);
		}
	}

	public static void updateFacebookUserId(String userIdIn) {
		AppEventsLogger.setUserID(userIdIn);
	}

	/**
	 * The id from the most recent updateUserId call; both retry tasks read it when they run, so a
	 * later call changes the id they send.
	 */
	private static String pendingUserId;

	public static void updateUserId(String userId) {
		pendingUserId = userId;

		Executor executor = AppUtils.getExecutor();
		executor.execute(new Runnable() {
			@Override
			public final void run() {
				// Up to 100 attempts, sleeping 10000 ms after each null response: at most 100 × 10
				// s = 1000 s. An interrupted sleep is logged and the loop continues.
				for (int i = 0; i < 100; i++) {
					JsonObject response = AccountServerApi.analysisLogin(pendingUserId);
					if (response == null) {
						try {
							Thread.sleep(10000);
						} catch (InterruptedException e) {
							logger.warn("Exception", e);
						}
					} else {
						break;
					}
				}
			}
		});
	
	}

	public static void updatePayCall(final String orderId, final float amount) {
		Executor executor = AppUtils.getExecutor();
		executor.execute(new Runnable() {
			@Override
			public final void run() {
				for (int i = 0; i < 100; i++) {
					// Sends pendingUserId, which is null until updateUserId has been called; the
					// retry schedule is the same as in updateUserId.
					JsonObject response = AccountServerApi.analysisPay(pendingUserId, orderId, amount);
					if (response == null) {
						try {
							Thread.sleep(10000);
						} catch (InterruptedException e) {
							logger.warn("Exception", e);
						}
					} else {
						break;
					}
				}
			}
		});

	}

	public static void startMyMoreApp(Activity activity, boolean isDebugMode) {
		// The dialog opens only when init's background fetch has saved a non-empty list.
		String text = AppUtils.readPreference(activity,"MORE_APPS_SAVE",null);
		if(GuestChecker.isNotBlank(text)){
			ShowGsDialog dialog = new ShowGsDialog(activity, isDebugMode);
			dialog.setCancelable(true);
			dialog.show();
		}
	}


	public static void initAppsflyer(Activity mainActicity, String appsflyerAppkey) {
		AppsFlyerLib.setAppsFlyerKey(appsflyerAppkey);
		AppsFlyerLib.sendTracking(mainActicity.getApplicationContext());
	}

	public static void updateAppsFlyerUserId(String userId) {
		AppsFlyerLib.setAppUserId(userId);
	}

	public static void facebookInit(Activity activity, String fbAppId) {
		facebookAppId = fbAppId;
		AppEventsLogger.activateApp(activity.getApplication(), facebookAppId);
	}

	public static void facebookChargeCall(Activity activity, String currency, float amount) {
		// The purchase is logged in USD with the amount widened to BigDecimal.
		AppEventsLogger.newLogger(activity).logPurchase(BigDecimal.valueOf(amount), Currency.getInstance("USD"));
	}

	public static void appsFlyerChargeCall(float amount) {
		// The "0.00" pattern always gives two decimals, e.g. 4.5 becomes "4.50"; the event uses
		// the activity stored by init.
		DecimalFormat df=new DecimalFormat("0.00");
		AppsFlyerLib.sendTrackingWithEvent(activity, "purchase", df.format(amount));
	}



	/**
	 * These three methods pass straight through to AppUtils with the same arguments.
	 */
	public static void queryFreeRewardObjs(Activity activity, ArgCallback<String> callback){
		AppUtils.queryFreeRewardObjs(activity, callback);
	}
	public static void doFreeRewardGet(String itemId, String itemName, ArgCallback<String> callback){
		AppUtils.doFreeRewardGet(itemId, itemName, callback);
	}
	public static void doFreeRewardClick(Activity activity, String itemId, ArgCallback<Boolean> callback){
		AppUtils.doFreeRewardClick(activity, itemId, callback);
	}


}
