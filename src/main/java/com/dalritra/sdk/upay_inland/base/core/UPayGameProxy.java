/*
 * Contract that each channel implementation fulfils. UPayGame reads the implementing class name
 * from the UPayinland.properties asset, creates it through a public no-argument constructor, keeps
 * the single instance in UPayGameGloableParams.newInstance and forwards game calls to it. Every
 * method here is abstract, so each channel must supply all of them, even features it does not use.
 */
package com.dalritra.sdk.upay_inland.base.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameAntiAddiction;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameBind2Thrid;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameExit;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameInit;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogin;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogout;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGamePay;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameRealNameRegistration;
import com.dalritra.sdk.upay_inland.base.upaytopbean.ChannelBean;
import com.dalritra.sdk.upay_inland.base.upaytopbean.CpInfo;
import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginRequest;
import com.dalritra.sdk.upay_inland.base.upaytopbean.UserOrder;

/**
 * 封装接口
 * 
 */
public  interface UPayGameProxy {

	/**
	 * 初始化application
	 * 
	 * @descrption
	 */
	public abstract void initApplication(Context context);

	/**
	 * 销毁application(可选实现)
	 * 
	 * @descrption
	 */
	public abstract void destoryApplication(Context context);

	/**
	 * 游戏客户端初始化 必须在游戏的主Activity中进行调用
	 * 
	 * @descrption
	 */
	public abstract void initActivity(Activity context,
			UPayGameInit UPayGameInit);
	
	
	/**
	 * Called by UPayGame's three-argument initActivity, which does not record the activity or
	 * callback globally. A synchronous exception here makes UPayGame call onInitFailed.
	 */
	public abstract void initActivity(Activity context,
			UPayGameInit UPayGameInit,CpInfo cpInfo);
	
	/**
	 * 渠道登录
	 * 
	 * @descrption
	 */
	public abstract void Login(Activity Activity, UPayGameLogin login);

	/**
	 * 提交游戏数据
	 * 
	 * @descrption
	 */
	public abstract  void submmitChannelData(ChannelBean channelBean);

	/**
	 * 提交游戏数据
	 * 
	 * @descrption
	 */
	public abstract  void submmitChannelData(ChannelBean channelBean, int wayType);

	/**
	 * 注销
	 * 
	 * @descrption
	 */
	public abstract void logout(Activity activity, UPayGameLogout listener);

	/**
	 * UPayGame forwards exit without catching exceptions, so an implementation that throws
	 * propagates to the game.
	 */
	public abstract void exit(Activity activity, UPayGameExit listener);

	/**
	 * If this throws synchronously, UPayGame reports the failure through pay.onPayFail.
	 * Asynchronous outcomes must be delivered by the implementation through the same callback.
	 */
	public abstract void pay(Activity activity, UserOrder order,
			UPayGamePay pay);
	
	/**
	 * The lifecycle methods receive the host activity's events as UPayGame forwards them, one call
	 * per event.
	 */
	public abstract void onCreate(Activity activity);
	
	public abstract void onStart(Activity activity);

	public abstract void onStop(Activity activity);

	public abstract void onDestroy(Activity activity);

	public abstract void onResume(Activity activity);

	public abstract void onPause(Activity activity);

	public abstract void onRestart(Activity activity);

	/**
	 * Receives the arguments of the host activity's onActivityResult unchanged.
	 */
	public abstract void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data);
	
	public abstract void loginByGooglePlus(Activity activity, UPayGameLogin login);

	public abstract void antiAddiction(String userId, Activity activity,
			UPayGameAntiAddiction antiAddiction);

	/**
	 * It has no modifiers, but interface methods are implicitly public and abstract, so it is the
	 * same as the others.
	 */
	void realNameRegistration(String userId, Activity activity,
			UPayGameRealNameRegistration listener);

	/**
	 * UPayGame never calls this method or visitorBind2Thrid through this interface. It reaches
	 * both only via AddextraInterface, so implementing them here does not make them reachable on
	 * their own.
	 */
	public void bindLogin(Activity activity, UPayGameLogin login, LoginRequest loginRequest);

	public void visitorBind2Thrid(Activity activity, UPayGameBind2Thrid bind2Thrid, LoginRequest loginRequest);
	
	public void unlockGoogleAchievement(Activity activity,String achievementID);
	
	public void showAchievements(Activity activity);
	
	public void incremGoogleAchievement(Activity activity,String achievementID,int numbers);
	
	public void submitScore(Activity activity,String leaderBoardId,long scoreLong);
	public void showLeaderboard(Activity activity,String leaderBoardId);
	public void openNaverCafe(Activity activity);
	public void onBackPressed();
	public void loadUnionAd(Activity activity);
	/**
	 * The boolean is returned straight to the game through UPayGame.checkIsRegisterJpush.
	 */
	public boolean checkIsRegisterJpush();
	public void setRegisterJpushInWork(boolean makeJpushInWork);
	
	public void showElva(String vendor,String cpId,String cpUserId,String wayUserId,String roleID);
	public void showElvaChatService(String wayUserId);
	public void showElvaFAQList();
	
}
