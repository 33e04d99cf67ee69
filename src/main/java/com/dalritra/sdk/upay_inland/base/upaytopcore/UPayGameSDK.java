/*
 * Single-instance facade that passes game calls to one static UPayGame: init, login and binding,
 * pay, lifecycle callbacks, achievements, leaderboards and support screens. initApplication sets
 * the shared debug flag that LogHelper.out reads, then forwards. pay rewrites the order's notice
 * URL and rounds its amount to two decimals. It then starts a payment only if none was started in
 * the previous 2000 ms. A few calls do their own work instead of forwarding: the orientation is
 * saved to SharedPreferences, the channel values are read from a properties file in assets, and
 * the account-switch flag is parsed from a string.
 */
package com.dalritra.sdk.upay_inland.base.upaytopcore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameAction;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameAntiAddiction;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameBind2Thrid;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameExit;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameInit;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogin;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogout;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGamePay;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameRealNameRegistration;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameUpdate;
import com.dalritra.sdk.upay_inland.base.commoncallback.UpayGameGetPrice;
import com.dalritra.sdk.upay_inland.base.core.UPayGame;
import com.dalritra.sdk.upay_inland.base.upaytopbean.ChannelBean;
import com.dalritra.sdk.upay_inland.base.upaytopbean.CpInfo;
import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginRequest;
import com.dalritra.sdk.upay_inland.base.upaytopbean.UserOrder;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Properties;

public class UPayGameSDK {

	/**
	 * Static and public, so whatever initApplication sets applies to all logging in the process.
	 */
	public static boolean isDebug = false;

	private static final UPayGameSDK upayGameSDK = new UPayGameSDK();
	/**
	 * One UPayGame shared by every call on the singleton.
	 */
	private static final UPayGame upayGame = new UPayGame();
	
	// 2秒之内连续点击支付按钮，无效
	private Handler handler = new Handler();
	/**
	 * Cleared when a payment starts and set back to true by the handler 2000 ms later. The
	 * no-argument Handler binds to the looper of the thread that first loads this class, so the
	 * reset runs on that thread.
	 */
	private boolean isCanPay = true;

	private UPayGameSDK() {
	}

	public static UPayGameSDK getInstance() {
		return upayGameSDK;
	}

	// 初始化
	public void initApplication(Context context, boolean isLogEnable) {
		// Set before forwarding, so logging during the rest of initialization already follows the
		// flag.
		isDebug = isLogEnable;
		upayGame.initApplication(context);
	}

	public void initActivity(Activity activity, UPayGameInit upayGameInit) {
		// Only this overload calls initMode; the overload that takes CpInfo forwards without it.
		UPayGameUtils.initMode(activity);
		upayGame.initActivity(activity, upayGameInit);
	}

	public void initActivity(Activity activity, UPayGameInit upayGameInit,
			CpInfo cpInfo) {
		upayGame.initActivity(activity, upayGameInit, cpInfo);

	}

	// 清除资源
	public void destoryApplication(Context context) {
		upayGame.destoryApplication(context);
	}

	// 登陆
	public void login(Activity activity, UPayGameLogin upayGameLogin) {
		upayGame.login(activity, upayGameLogin);
	}
	
	/**
	 * 绑定已有账号
	 * @param activity activity对象
	 * @param upayGameLogin 回调接口
	 * @param loginInfo 记录用户名和密码
	 */
	public void bindLogin(Activity activity,
			UPayGameLogin upayGameLogin, LoginRequest loginInfo) {
		upayGame.bindLogin(activity, upayGameLogin, loginInfo);
	}

	/**
	 * 游客绑定
	 * @param activity activity对象
	 * @param upayGameBind2Thrid 回调接口
	 * @param loginInfo 记录用户名和密码
	 */
	public void visitorBind2Thrid(Activity activity,
			UPayGameBind2Thrid upayGameBind2Thrid, LoginRequest loginInfo) {
		upayGame.visitorBind2Thrid(activity, upayGameBind2Thrid, loginInfo);
	}
	
	//检查更新
	public void checkUpdate(Activity activity, final UPayGameUpdate upayGameUpdate){
	}

	// 信息回传
	public void submmitChannelData(ChannelBean cBean) {
		upayGame.submmitChannelData(cBean);
	}

	public void submmitChannelData(ChannelBean cBean, int wayType) {
		upayGame.submmitChannelData(cBean, wayType);
	}

	public void setGameOrientation(Object context, String orientation) {
		try {
			
			LogHelper.out("UPayGameSDK>---setGameOrientation>---屏幕方向====", orientation);
			// A non-Context argument throws ClassCastException here. It is caught and printed, and
			// nothing is stored.
			Context context1 = (Context)context;
			SharedPreferences preferences = context1.getSharedPreferences(
					"Orientation", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = preferences.edit();
			edit.putString("orientation", orientation);
			// commit writes synchronously and its boolean result is ignored.
			edit.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	public void logout(Activity activity, UPayGameLogout upayGameLogout) {
		upayGame.logout(activity, upayGameLogout);
	}

	// 退出
	public void exit(Activity activity, UPayGameExit upayGameExit) {
		upayGame.exit(activity, upayGameExit);
	}

	// 支付
	public void pay(Activity activity, UserOrder product,
			UPayGamePay upayGamePay) {
		
				// The order returned by resetNoticeUrl, not the caller's argument, is the one that
				// is rounded and paid.
				UserOrder resetNoticeUrl=UPayGameUtils.resetNoticeUrl(product);
				resetAmountAndStartPay(activity, resetNoticeUrl, upayGamePay, upayGame);
		
	}

	/**
	 * 1.支付金额保留两位小数
	 * 2.客户触屏 连续点击支付，引起的重复支付操作的防止----2秒之内连续点击支付按钮，无效
	 * @param activity
	 * @param product
	 * @param upayGamePay
	 * @param upayGame
	 */
	private void resetAmountAndStartPay(Activity activity,
			UserOrder product, UPayGamePay upayGamePay, UPayGame upayGame) {
		
		// 支付接口 传递金额保留两位小数
		//resetAmount
		double pre = product.getAmount();
		LogHelper.out("UPayGameSDK>---pay>---支付转换前的金额：amount= ", product.getAmount());
		// The BigDecimal is made from the double's string form, so the decimal value is scaled:
		// 2.675 rounds to 2.68.
		BigDecimal bd = BigDecimal.valueOf(pre);
		// Two decimals, half up: 9.996 becomes 10.0, and 1.005 becomes 1.01.
		bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
	    
		// The rounded value goes through String.valueOf and back through Double.valueOf, which
		// gives the same double, for example 10.0 for 9.996.
		double resval =  bd.doubleValue();
		String amountStr =  String.valueOf(resval);
		// The amount is rewritten before the throttle check, so an order dropped by the throttle
		// still has its rounded amount.
		product.setAmount(Double.valueOf(amountStr));
		
		LogHelper.out("UPayGameSDK>---pay>---支付转换后的金额：amount= ", product.getAmount());
		
		
		// 2秒之内连续点击支付按钮，无效
		LogHelper.out("UPayGameSDK>---pay>---从UPaySDK源头单例模式中判断是否可以启动支付：isCanPay=", isCanPay);
		// The first call goes through. Any call within the next 2000 ms returns without reaching
		// upayGame.pay and without invoking the upayGamePay callback.
		if(isCanPay){
			isCanPay = false; 
			// The payment starts before the reset is posted, so the 2000 ms window is counted from
			// after pay returns.
			upayGame.pay(activity, product, upayGamePay);
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					isCanPay = true;
					LogHelper.out("UPayGameSDK>---pay>---", "2秒之后isCanPay="+isCanPay);
				}
			}, 2000);
		}else {
			LogHelper.out("UPayGameSDK>---pay>---从UPaySDK源头控制连续点击支付的操作：连续点击支付--无效-- return", "");
			return;
		}
	}

	public void onCreate(Activity activity) {
		upayGame.onCreate(activity);
	}

	public void onStop(Activity activity) {
		upayGame.onStop(activity);
	}

	public void onDestroy(Activity activity) {
		upayGame.onDestroy(activity);
	}

	public void onResume(Activity activity) {
		upayGame.onResume(activity);
	}

	public void onPause(Activity activity) {
		upayGame.onPause(activity);
	}

	public void onRestart(Activity activity) {
		upayGame.onRestart(activity);
	}
	
	/**
	 * Only logs. It releases nothing and does not forward to upayGame.
	 */
	public void cleanSdk(Activity context){
		try {
			LogHelper.out("UPayGameSDK>---cleanSdk>---", "SDK 游戏cleanSdk启动");
			
		} catch (Exception e) {
			
		}
		
		
	}

	public void antiAddiction(String uerId, Activity activity,UPayGameAntiAddiction upayGameAntiAddiction) {
		
		upayGame.antiAddiction(uerId, activity, upayGameAntiAddiction);
	}

	public void realNameRegistration(String uerId, Activity activity,UPayGameRealNameRegistration upayGameRealNameRegistration){
		upayGame.realNameRegistration(uerId, activity, upayGameRealNameRegistration);
		
	}
	
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {

		upayGame.onActivityResult(activity, requestCode, resultCode, data);
		
	}

	public int getDefaultCurrency(Activity activity) {
		
		return upayGame.getDefaultCurrency(activity);
	}

	public void getGooglePrice(Activity activity, UpayGameGetPrice action,
			ArrayList<String> lstPrice) {
		upayGame.getGooglePrice(activity, action, lstPrice);
		
	}

	public void setAction(Activity activity, UPayGameAction action) {
		
		upayGame.setAction(activity, action);
	}

	public void openUserCenter(Activity activity) {
		
		upayGame.openUserCenter(activity);
	}
	
	public void onNewIntent(Intent intent){
		upayGame.onNewIntent(intent);
	}

	/**
	 * 判断是否需要切换帐号
	 * @param context
	 * @return true 需要切换账号
	 *          false 不需要切换账号
	 */
	public boolean getSwitchAccountEnable(Context context) {
	    String switchAccount = UPayGameUtils.getSwitchAccount(context);
	    // Only the exact, case-sensitive string "true" returns true. A null value, "TRUE" or any
	    // other text returns false.
	    if (switchAccount != null && switchAccount.equals("true")) {
	        return true;
	    } else {
	        return false;
	    }
	}
	/**
	 * Reads the assets file again on every call. Returns null when the file or key is missing,
	 * since errors are swallowed.
	 */
	public String getPubChannel(Context context){
		String pubChannel=null;
		Properties props = new Properties();
		// try-with-resources closes the asset stream whether or not load throws.
		try(InputStream in=context.getAssets().open("UPayinland.properties")){
			props.load(in);		
			pubChannel = props.getProperty("pubChannel");
		}
		catch(Exception e){
			e.printStackTrace();			
		}			
		return pubChannel;
		
	}
	/**
	 * Same read as getPubChannel but for the key pubChannelId. The file is opened again, so
	 * calling both methods reads it twice, and a missing file or key gives null.
	 */
	public String getPubChannelId(Context context){
		String pubChannelId=null;
		Properties props = new Properties();
		try(InputStream in=context.getAssets().open("UPayinland.properties")){
			props.load(in);		
			pubChannelId = props.getProperty("pubChannelId");
		}
		catch(Exception e){
			e.printStackTrace();			
		}			
		return pubChannelId;
	}
	/**
	 * This method and the remaining ones, up to showElvaFAQList, pass their arguments unchanged to
	 * upayGame and return its result where there is one.
	 */
	public void unlockGoogleAchievement(Activity activity,String achievementId){
		upayGame.unlockGoogleAchievement(activity, achievementId);
		
	}
	public void showAchievements(Activity activity){
		upayGame.showAchievements(activity);
		
	}
	public void incremGoogleAchievement(Activity activity,String achievementId,int incremNum){
		upayGame.incremGoogleAchievement(activity,achievementId,incremNum);
		
	}
	public void submitScore(Activity activity,String leaderboardId,long score){
		upayGame.submitScore(activity,leaderboardId,score);
		
	}
	public void showLeaderboard(Activity activity,String leaderboardId){
		
		upayGame.showLeaderboard(activity,leaderboardId);
	}



	public void openNaverCafe(Activity activity) {
		upayGame.openNaverCafe(activity);
	}

	public void loginByGooglePlus(Activity activity,UPayGameLogin upayGameLogin){
		upayGame.loginByGooglePlus(activity,upayGameLogin);
		
	}

	public void onBackPressed() {
		upayGame.onBackPressed();
	}

	public void onStart(Activity activity) {
		upayGame.onStart(activity);	
	}

	public void loadUnionAd(Activity activity) {
		upayGame.loadUnionAd(activity);
	}

	/**
	 * Returns whatever UPayGame reports; this class keeps no copy of the registration state.
	 */
	public boolean checkIsRegisterJpush() {
		return upayGame.checkIsRegisterJpush();

	}

	public void setRegisterJpushInWork(boolean makeJpushInWork) {
		upayGame.setRegisterJpushInWork(makeJpushInWork);

	}


	public void showElva(String gameName,String userName,String userID,String serverID,String VIP) {

		upayGame.showElva(gameName,userName,userID,serverID,VIP);
	}

	public void showElvaChatService(String serverID){
		upayGame.showElvaChatService(serverID);
	}

	public void showElvaFAQList(){
		upayGame.showElvaFAQList();
	}
}
