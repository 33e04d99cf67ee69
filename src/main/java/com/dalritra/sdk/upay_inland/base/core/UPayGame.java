/*
 * Public entry point that games call for each SDK operation. initApplication reads a channel class
 * name from the UPayinland.properties asset, creates that class by reflection, and stores it as
 * the shared UPayGameProxy in UPayGameGloableParams.newInstance. Most other methods forward to
 * that shared instance, so initApplication must succeed before they are called. initActivity and
 * login also record their activity and callback in the same global holder. Extra features are
 * reached by casting the instance to AddextraInterface. Logging goes through a LogHelper method
 * that is looked up by reflection when the class loads.
 */
package com.dalritra.sdk.upay_inland.base.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameAction;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameAntiAddiction;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameBind2Thrid;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameExit;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameInit;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogin;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogout;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGamePay;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameRealNameRegistration;
import com.dalritra.sdk.upay_inland.base.commoncallback.UpayGameGetPrice;
import com.dalritra.sdk.upay_inland.base.commonparams.UPayGameGloableParams;
import com.dalritra.sdk.upay_inland.base.upaytopbean.ChannelBean;
import com.dalritra.sdk.upay_inland.base.upaytopbean.CpInfo;
import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginRequest;
import com.dalritra.sdk.upay_inland.base.upaytopbean.UserOrder;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Properties;

/**
 * 统一对外接口调用类
 * 
 */
public class UPayGame {
	/**
	 * Set by initChannelImpl from the payStyle key. It stays null until then, or when the key is
	 * absent, and getDefaultCurrency reads it.
	 */
	private static String payStyle = null;
	private static String PAY_GOOGLE = "googlePlay";
	/**
	 * Resolved once, in the static initializer below. If that lookup fails, both fields stay null.
	 */
	private static Class<?> logHelperClass;
	private static Method method;
	static {
		// LogHelper and its two-argument out method are looked up by name at class-load time. If
		// either is missing, the stack trace is printed and loading continues.
		try {
			logHelperClass = Class.forName("com.dalritra.sdk.upay_inland.base.upaytopcore.LogHelper");
			method = logHelperClass.getDeclaredMethod("out", Object.class,
					Object.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 
	 * @descrption 打印日志
	 * @param tag
	 * @param msg
	 */
	public void out(Object tag, Object msg) {

		// The method is invoked with a null receiver, so the resolved out must be static. If the
		// static lookup failed, method is null and the exception is caught here, so each log call
		// only prints a stack trace.
		try {
			method.setAccessible(true);
			method.invoke(null, tag, msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化application
	 * 
	 * @param context 建议传入外部application的context
	 * @descrption
	 */
	public void initApplication(Context context) {
		try {
			out("UPayGame>---initApplication>---","");
			// A null result (missing asset, missing key or read error) skips instantiation, so
			// newInstance keeps whatever value it already had.
			String channelImpl = initChannelImpl(context);
			if (channelImpl != null) {
				// The channel class needs a public no-argument constructor and must implement
				// UPayGameProxy. Otherwise the reflective creation or the cast throws, and the
				// exception is caught below.
				Class<?> channelClass = Class.forName(channelImpl);
				UPayGameGloableParams.newInstance = (UPayGameProxy) channelClass
						.newInstance();
				// The instance is published globally before its own initApplication runs, so the
				// channel can already be reached through UPayGameGloableParams during that call.
				UPayGameGloableParams.newInstance.initApplication(context);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 销毁application(可选实现)
	 * 
	 * @param context
	 * @descrption
	 */
	public void destoryApplication(Context context) {
		// Not wrapped in try, so it needs a channel installed by initApplication.
		UPayGameGloableParams.newInstance.destoryApplication(context);
	}

	/**
	 * 游戏客户端初始化 须在游戏的主Activity中进行调用
	 * 
	 * @param context
	 * @param UPayGameInit
	 *            初始化回调接口
	 * @descrption
	 */
	public void initActivity(Activity context, UPayGameInit UPayGameInit) {
		out("UPayGame>---initActivity>---","");
		try {
			// The activity and callback are stored globally before forwarding, so they stay
			// available to other code even if the channel's initActivity throws.
			UPayGameGloableParams.gameActivity = context;
			UPayGameGloableParams.init = UPayGameInit;
			UPayGameGloableParams.newInstance.initActivity(context,
					UPayGameInit);

		} catch (Exception e) {
			e.printStackTrace();
			// Any exception thrown synchronously by the channel is reported through the same
			// callback as an init failure.
			UPayGameInit.onInitFailed();
		}
	}
	
	public void initActivity(Activity context, UPayGameInit UPayGameInit,CpInfo cpInfo){
		out("UPayGame>---initActivity>cpinfo---","");
		try {
			// Unlike the two-argument overload, this one leaves gameActivity and init in
			// UPayGameGloableParams unchanged.
			UPayGameGloableParams.newInstance.initActivity(context, UPayGameInit,cpInfo);
		} catch (Exception e) {
			e.printStackTrace();
			UPayGameInit.onInitFailed();
		}
		
	}

	/**
	 * 从assets中的UPayinland.properties读取渠道实现类名和支付方式
	 * 
	 * @param context
	 * @return 渠道实现类全称，读取失败时为null
	 */
	private String initChannelImpl(Context context) {
		out("UPayGame>---initChannelImpl>---","");
		// Stays null unless the asset loads, so every failure path returns null.
		String result = null;
		Properties properties = new Properties();
		// A missing file or key yields null, which callers treat as "no channel".
		try (InputStream in = context.getAssets().open(
					"UPayinland.properties")) {
			properties.load(in);
			// payStyle is read even when channelImpl is absent, so getDefaultCurrency can report 1
			// without any channel being created.
			payStyle = properties.getProperty("payStyle");
			out("UPayGame>---initChannelImpl>---","渠道实现类全称："+properties.getProperty("channelImpl") + " "+"payStyle: "+payStyle );
			result = properties.getProperty("channelImpl");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 渠道登录
	 * 
	 * @param Activity
	 * @param login
	 *            登录回调接口
	 * @descrption
	 */
	public void login(Activity Activity, UPayGameLogin login) {
		// Stores the callback and activity globally first. There is no try block, so exceptions
		// from the channel reach the caller.
		UPayGameGloableParams.login = login;
		UPayGameGloableParams.loginActivity = Activity;
		UPayGameGloableParams.newInstance.Login(Activity, login);
	}

	/**
	 * 提交游戏数据
	 * 
	 * @param channelBean
	 *            接入者提交的数据实体
	 * @descrption
	 */
	public void submmitChannelData(ChannelBean channelBean) {

		try {
			// Exceptions from the channel are printed and dropped, and the caller gets no signal
			// of failure.
			UPayGameGloableParams.newInstance.submmitChannelData(channelBean);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void submmitChannelData(ChannelBean channelBean, int wayType) {

		try {

			// wayType is passed through unchanged for the channel to interpret.
			UPayGameGloableParams.newInstance.submmitChannelData(channelBean,
					wayType);

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * 
	 * @descrption 注销
	 * @param activity
	 * @param listener
	 */
	public void logout(Activity activity, UPayGameLogout listener) {
		try {
			UPayGameGloableParams.newInstance.logout(activity, listener);
		} catch (Exception e) {
			e.printStackTrace();
			// A synchronous exception from the channel is turned into onLogoutFail on the caller's
			// listener.
			listener.onLogoutFail();
		}
	}

	/**
	 * 
	 * @descrption 退出游戏
	 * @param activity
	 * @param listener
	 */
	public void exit(Activity activity, UPayGameExit listener) {
		// No try block here, so exceptions from the channel reach the caller.
		UPayGameGloableParams.newInstance.exit(activity, listener);
	}

	/**
	 * 
	 * @descrption 支付
	 * @param activity
	 * @param order
	 * @param pay
	 */
	public void pay(Activity activity, UserOrder order, UPayGamePay pay) {
		try {
			UPayGameGloableParams.newInstance.pay(activity, order, pay);
		} catch (Exception e) {
			e.printStackTrace();
			// A synchronous exception during pay is reported as onPayFail. Failures the channel
			// reports later are left to the channel itself.
			pay.onPayFail();
		}
	}

	/**
	 * The lifecycle hooks from here to onActivityResult forward the host activity's events
	 * one-to-one to the channel. The game must call them from the matching Activity callbacks.
	 */
	public void onCreate(Activity activity) {
		UPayGameGloableParams.newInstance.onCreate(activity);
	}

	public void onStop(Activity activity) {
		UPayGameGloableParams.newInstance.onStop(activity);
	}

	public void onDestroy(Activity activity) {
		UPayGameGloableParams.newInstance.onDestroy(activity);
	}

	public void onResume(Activity activity) {
		UPayGameGloableParams.newInstance.onResume(activity);
	}

	public void onPause(Activity activity) {
		UPayGameGloableParams.newInstance.onPause(activity);
	}

	public void onRestart(Activity activity) {
		UPayGameGloableParams.newInstance.onRestart(activity);
	}

	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		UPayGameGloableParams.newInstance.onActivityResult(activity,
				requestCode, resultCode, data);
	}

	public void antiAddiction(String userId, Activity activity,
			UPayGameAntiAddiction listener) {
		UPayGameGloableParams.newInstance.antiAddiction(userId, activity,
				listener);
	}

	public void realNameRegistration(String userId, Activity activity,
			UPayGameRealNameRegistration listener) {
		UPayGameGloableParams.newInstance.realNameRegistration(userId, activity, listener);
	}

	public int getDefaultCurrency(Activity activity) {
		// The activity is ignored, and the result depends only on whether the properties file had
		// a payStyle key. For example, if payStyle was found the method returns 1, and if the key
		// was missing or the asset was not read it returns 0.
		return payStyle == null ? 0 : 1;
	}

	public void getGooglePrice(Activity activity, UpayGameGetPrice getPrice,
			ArrayList<String> lstPriceId) {
		out("UPayGame>---getGooglePrice>---","获取商品定价列表");
		out("UPayGame>---getGooglePrice>---payStyle:", payStyle);
		// The cast has no instanceof check, so this call needs a channel that implements
		// AddextraInterface.
		AddextraInterface newInstance = (AddextraInterface) UPayGameGloableParams.newInstance;
		newInstance.getGooglePrice(activity, getPrice, lstPriceId);
	}
	
	public void setAction(Activity activity,UPayGameAction action){
		try {
			// AddextraInterface is optional for a channel. When the instance does not implement
			// it, this and the similar methods below do nothing, and any exception is printed and
			// dropped.
			if(UPayGameGloableParams.newInstance instanceof AddextraInterface){
				AddextraInterface newInstance = (AddextraInterface) UPayGameGloableParams.newInstance;
				newInstance.setAction(activity, action);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	public void openUserCenter(Activity activity){
		try {
			if(UPayGameGloableParams.newInstance instanceof AddextraInterface){
				AddextraInterface newInstance = (AddextraInterface) UPayGameGloableParams.newInstance;
				newInstance.openUserCenter(activity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	
	/**
	 * Takes no Activity, so the channel receives only the new Intent.
	 */
	public void onNewIntent(Intent intent){
		try {
			if(UPayGameGloableParams.newInstance instanceof AddextraInterface){
				AddextraInterface newInstance = (AddextraInterface) UPayGameGloableParams.newInstance;
				newInstance.onNewIntent(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void bindLogin(Activity activity, UPayGameLogin login, LoginRequest loginRequest){
		try {
			if(UPayGameGloableParams.newInstance instanceof AddextraInterface){
				AddextraInterface newInstance = (AddextraInterface) UPayGameGloableParams.newInstance;
				newInstance.bindLogin(activity, login, loginRequest);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void visitorBind2Thrid(Activity activity, UPayGameBind2Thrid bind2Thrid, LoginRequest loginRequest){
		try {
			if(UPayGameGloableParams.newInstance instanceof AddextraInterface){
				AddextraInterface newInstance = (AddextraInterface) UPayGameGloableParams.newInstance;
				newInstance.visitorBind2Thrid(activity, bind2Thrid, loginRequest);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * From here to the end, each call forwards directly to a method that every UPayGameProxy must
	 * implement, with no try block, so exceptions reach the game.
	 */
	public void unlockGoogleAchievement(Activity activity,String achievementID){
		UPayGameGloableParams.newInstance.unlockGoogleAchievement(activity, achievementID);
	}
	
	public void showAchievements(Activity activity){
		UPayGameGloableParams.newInstance.showAchievements(activity);
	}
	
	public void incremGoogleAchievement(Activity activity,String achievementId,int numSteps){
		UPayGameGloableParams.newInstance.incremGoogleAchievement(activity, achievementId, numSteps);
	}
	
	public void submitScore(Activity activity,String leaderBoardId,long scoreLong){
		UPayGameGloableParams.newInstance.submitScore(activity,leaderBoardId, scoreLong);
	}
	
	public void showLeaderboard(Activity activity,String leaderBoardId){
		UPayGameGloableParams.newInstance.showLeaderboard(activity,leaderBoardId);
	}
	
	public void openNaverCafe(Activity activity){
		UPayGameGloableParams.newInstance.openNaverCafe(activity);
	}
	public void onBackPressed(){
		UPayGameGloableParams.newInstance.onBackPressed();
	}

	public void onStart(Activity activity) {
		UPayGameGloableParams.newInstance.onStart(activity);
	}
	public void loginByGooglePlus(Activity activity,UPayGameLogin login){
		UPayGameGloableParams.newInstance.loginByGooglePlus(activity, login);
	}

	public void loadUnionAd(Activity activity) {
		UPayGameGloableParams.newInstance.loadUnionAd(activity);
	}
	
	/**
	 * The channel's answer is returned unchanged.
	 */
	public boolean checkIsRegisterJpush(){
		return UPayGameGloableParams.newInstance.checkIsRegisterJpush();
	}
	public void setRegisterJpushInWork(boolean makeJpushInWork){
		UPayGameGloableParams.newInstance.setRegisterJpushInWork(makeJpushInWork);
	}
	
	public void showElva(String vendor,String cpId,String cpUserId,String wayUserId,String roleID){
		UPayGameGloableParams.newInstance.showElva(vendor,cpId, cpUserId, wayUserId, roleID);
	}
	public void showElvaChatService(String wayUserId){
		UPayGameGloableParams.newInstance.showElvaChatService(wayUserId);
	}
	public void showElvaFAQList(){
		UPayGameGloableParams.newInstance.showElvaFAQList();
	}
	
}
