/*
 * Base UPayGameProxy whose hooks mostly only log or do nothing. initActivity maps the requested
 * orientation and sets up reporting and crash capture. submmitChannelData reports the game zone
 * once per change, and pay stamps the last submitted zone onto orders. The lifecycle hooks time
 * how long the app stays stopped. The statics reporter is created in initActivity, so Login,
 * submmitChannelData and the stop timer rely on initActivity having run first.
 */
package com.dalritra.sdk.upay_inland.base.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.CountDownTimer;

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
import com.dalritra.sdk.upay_inland.base.core.log.USDKCrashHandler;
import com.dalritra.sdk.upay_inland.base.upaytopbean.ChannelBean;
import com.dalritra.sdk.upay_inland.base.upaytopbean.CpInfo;
import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginRequest;
import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginResult;
import com.dalritra.sdk.upay_inland.base.upaytopbean.UserOrder;
import com.dalritra.sdk.upay_inland.base.upaytopcore.LogHelper;
import com.dalritra.sdk.upay_inland.base.upaytopcore.UPayGameSDK;

import java.util.ArrayList;

public abstract class AddextraInterface implements UPayGameProxy {
	/**
	 * Action codes accepted by setAction(int, String); any other value matches no case and is
	 * ignored.
	 */
	protected static final int ACTION_LOGIN = 10000;
	protected static final int ACTION_LOGOUT = 10001;
	protected static final int ACTION_SWITCH = 10002;
	protected static final int ACTION_EXIT = 10003;
	protected static final int ACTION_EXTEND = 10004;
	/**
	 * Event reporter created anew on each initActivity call; Login, submmitChannelData, onRestart
	 * and the stop timer all report through it.
	 */
	protected UPayGameStaticsImpl statics;
	protected long onCreateTime;
	protected long onStopTime;
	protected long onRestartTime;
	protected long onResumeTime;
	/**
	 * Set only in onRestart, to the restart time; onStop measures the pause from it and starts the
	 * stop timer only when it is positive.
	 */
	protected long targetTime;
	protected long reStartTempTime;
	protected long loginTime;
	/**
	 * Holds the latest stop timer so onRestart can cancel it; each qualifying onStop replaces it.
	 */
	protected CountDownTimer timer;
	/**
	 * Set true only when the 30-second stop timer finishes; onRestart does its restart work only
	 * while this is true.
	 */
	protected boolean isOnStop = false ;
	/**
	 * Starts at 1 and is advanced on each recorded restart; it only appears in log output.
	 */
	protected int countOnRestart = 1;
	protected long onPauseTime;
	protected long onDestroyTime;
	protected long onActivityResultTime;
	/**
	 * 最近一次上报的游戏区服ID，"-1" 表示尚未上报
	 */
	private String serverId = "-1";
	/**
	 * Activity from the latest initActivity call; submmitChannelData reads channel ids and URLs
	 * through it.
	 */
	private Activity activity;
	private UPayGameAction action;
	/**
	 * Last bean passed to submmitChannelData, stored even when the zone is unchanged; null until
	 * the first submit.
	 */
	private ChannelBean channelBean;

	/**
	 * 初始化 application
	 * @param context
	 */
	@Override
	public void initApplication(Context context) {


	}

	/**
	 * Application-level hooks are empty; all setup happens in initActivity.
	 */
	@Override
	public void destoryApplication(Context context) {
	}

	/**
	 * 初始化 activity
	 */
	@Override
	public void initActivity(Activity activity, UPayGameInit init) {
		this.activity = activity;
		int orientation = activity.getRequestedOrientation();
		out("AddextraInterface>---initActivity>---", "requestedOrientation="+orientation);

		// The non-short-circuit | evaluates all three comparisons; landscape, reverse landscape
		// and sensor landscape all select the landscape mode string.
		boolean isSensorLandScape = (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
				| (orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
				| (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		if (isSensorLandScape) {
			UPayGameSDK.getInstance().setGameOrientation(activity,
					UPayGameGloableParams.landScape);
		}

		// The portrait family selects the portrait string; any other requested orientation, such
		// as unspecified, sets no game orientation here.
		boolean isSensorPortrait = (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                |(orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)
                |(orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
		
		if (isSensorPortrait) {
			UPayGameSDK.getInstance().setGameOrientation(activity,
					UPayGameGloableParams.portrait);
		}
		
		UPayGameGloableParams.context = activity; 

		// A new reporter replaces any earlier one, then reporting is initialized and user info is
		// sent for this activity.
		statics = new UPayGameStaticsImpl();
		statics.initReport(activity);
		statics.reportUserInfo(activity);

		// 捕捉崩溃
		USDKCrashHandler.getInstance().init(activity);
	}
	
	/**
	 * 带cp信息的初始化
	 */
	@Override
	public void initActivity(Activity activity , UPayGameInit init, CpInfo mCpInfo) {
		// mCpInfo is not read here.
		this.activity = activity;
		// Runs exactly the same steps, in the same order, as the two-argument initActivity.
		int orientation = activity.getRequestedOrientation();
		out("AddextraInterface>---initActivity>---", "requestedOrientation="+orientation);

		boolean isSensorLandScape = (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
				| (orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
				| (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		if (isSensorLandScape) {
			UPayGameSDK.getInstance().setGameOrientation(activity,
					UPayGameGloableParams.landScape);
		}

		boolean isSensorPortrait = (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                |(orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)
                |(orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
		
		if (isSensorPortrait) {
			UPayGameSDK.getInstance().setGameOrientation(activity,
					UPayGameGloableParams.portrait);
		}
		
		UPayGameGloableParams.context = activity; 

		statics = new UPayGameStaticsImpl();
		statics.initReport(activity);
		statics.reportUserInfo(activity);

		// 捕捉崩溃
		USDKCrashHandler.getInstance().init(activity);
	}

	/**
	 * Only records a pre-login event with empty token and user id and the tag string "2"; the
	 * login callback is not called here.
	 */
	@Override
	public void Login(Activity activity, UPayGameLogin login) {

		/**
		 * 记录登录准备,Login被执行
		 */
		statics.recordPreLogin("", "",
				UPayGameGloableParams.EXIT_GAME_TAG + "", activity);

		LogHelper.out("AddextraInterface-->Login:run，", "并且记录本次预登录事件。");

	}
	
	/**
	 * bindLogin and visitorBind2Thrid only log; their callbacks are not called.
	 */
	@Override
	public void bindLogin(Activity activity, UPayGameLogin mUPayGameLogin,
			LoginRequest mLoginRequest) {
		out("AddextraInterface>---bindLogin>---", "run");
	}

	@Override
	public void visitorBind2Thrid(Activity activity,
			UPayGameBind2Thrid mUPayGameBind2Thrid,
			LoginRequest mLoginRequest) {
		out("AddextraInterface>---visitorBind2Thrid>---", "run");
	}
	
	/**
	 * With serverId back at "-1", the next submmitChannelData reports its zone even if it matches
	 * the one from before logout; the logout callback is not called.
	 */
	@Override
	public void logout(Activity activity, UPayGameLogout logout) {
		/**
		 * 注销时重置区服ID
		 */
		serverId = "-1";
	}
	
	/**
	 * Uses the zone of the last submitted bean rather than serverId, so it applies even when that
	 * submit skipped its report as unchanged. With no bean yet, the order is left as given, and
	 * the pay callback is not called.
	 */
	@Override
	public void pay(Activity activity, UserOrder product, UPayGamePay pay) {
		/**
		 * 充值时使用最近提交的区服ID
		 */
		if (channelBean != null) {
			product.setServerId(channelBean.getZoneId());
		}

	}

	/**
	 * Does nothing; the exit callback is not called.
	 */
	@Override
	public void exit(Activity activity, UPayGameExit exit) {
	
	}

	/**
	 * 提交游戏信息
	 */
	@Override
	public void submmitChannelData(ChannelBean channelBean) {
		// The bean is stored before the change check, so pay sees the newest zone even when no
		// report follows.
		this.channelBean = channelBean;
		
		/**
		 * 游戏上报ServerId事件，需要在ServerId变化的时候进行上报；
		 */
		String userToken = LoginResult.LoginResultCopy.getLoginResultInstance()
				.getToken();
		// Token, user id, extra info and channel action are read from the shared login-result copy
		// at submit time.
		String userId = LoginResult.LoginResultCopy.getLoginResultInstance()
				.getUserId();
		String extinfo = LoginResult.LoginResultCopy.getLoginResultInstance()
				.getExtInfo();
		String channelAction = LoginResult.LoginResultCopy.getLoginResultInstance()
				.getChannelAction();
		// Channel ids are looked up through the activity saved by initActivity.
		String pubChannelId = UPayGameChannelHelper.getPubChannelId(activity);
		String appId = UPayGameChannelHelper.getAppId(activity);
		String cpId = UPayGameChannelHelper.getCpId(activity);
		LogHelper.out("AddextraInterface------------>submmitChannelData",
				"游戏的ServerId = " + channelBean.getZoneId());
		// Example: with serverId "-1" and zone "5", "5" is stored and recorded; a second submit of
		// "5" takes the else branch; after logout resets serverId to "-1", "5" is reported again.
		if (!serverId.equals(channelBean.getZoneId())) {
			serverId = channelBean.getZoneId();
			statics.recordServerId(userToken, userId,
					UPayGameGloableParams.EXIT_GAME_TAG + "", serverId,
					activity);
		}else{
			// ServerId 未变化时直接返回
			return;
		}

		/**
		 * 区服变化时通知服务器
		 */
		boolean isDebug = UPayGameChannelHelper.getDebugMode(activity);
		String reportUrl = "";
		// Debug mode appends upay_sdk/common/reportStatGameServer to the test base URL; otherwise
		// common/reportStatGameServer is appended to the online base URL.
		if (isDebug) {
			reportUrl = UPayGameChannelHelper.getUsdkUrlTest(activity)
					+ "upay_sdk/common/reportStatGameServer";
		} else {
			reportUrl = UPayGameChannelHelper.getUsdkUrlOnline(activity)
					+ "common/reportStatGameServer";
		}

		/**
		 * 开启asynctask上报channelData
		 */
		String []params = {reportUrl,userId,userToken,serverId,channelAction,pubChannelId,extinfo,appId,cpId};
		// The array is positional: URL, user id, token, server id, channel action, publish channel
		// id, extra info, app id, cp id. Any exception while creating or starting the task is
		// printed and swallowed. serverId is already updated by then, so the same zone is not sent
		// again.
		try {
			ConnectServerUtil.TaskForUploadServerId task = ConnectServerUtil.getConnectInstance().new TaskForUploadServerId();
			task.execute(params);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 提交游戏信息(统一渠道类型)
	 */
	@Override
	public void submmitChannelData(ChannelBean channelBean,int infoTag) {
		// infoTag is ignored, so every tag behaves like the one-argument version.
		submmitChannelData(channelBean);
	}

	/**
	 * Has no body, so the price callback is not called.
	 */
	public void getGooglePrice(Activity activity,
			UpayGameGetPrice updateCallback, ArrayList<String> arrayList){

	}
	@Override
	public void antiAddiction(String bizid, Activity activity,
			UPayGameAntiAddiction upayGameAntiAddiction) {
	}

	@Override
	public void realNameRegistration(String userId, Activity activity,
			UPayGameRealNameRegistration upayGameRealNameRegistration) {
	}

	@Override
	public void onCreate(Activity activity) {
	}

	@Override
	public void onRestart(final Activity activity) {
		// Cancelling the pending stop timer means a return within 30 seconds of onStop produces no
		// stop report.
		if(timer != null) {
			timer.cancel();
		}
		
		// Only true after a stop timer has finished.
		if(isOnStop) {
			out("AddextraInterface>---onRestart>---", "  run");
			onRestartTime = UPayGameChannelHelper.getTime() ;
			targetTime = onRestartTime;
			out("AddextraInterface>---onRestart>---onRestartTime=", onRestartTime +"，第 "+ countOnRestart +"次");
			// The restart is recorded, the counter advanced and isOnStop cleared only when
			// loginTime is positive; otherwise isOnStop stays true, but targetTime is still
			// updated.
			if (loginTime > 0) {
				this.statics.recordGameOnRestart("", "",
						"12", "",activity);
				countOnRestart++;
				isOnStop = false ;
			}

		}
	}

	@Override
	public void onStart(Activity activity) {
		out("AddextraInterface>---onStart>---", "  run");
	}

	/**
	 * Only stamps and logs the resume time.
	 */
	@Override
	public void onResume(Activity activity) {
		out("AddextraInterface>---onResume>---", "  run");
		onResumeTime = UPayGameChannelHelper.getTime();
		out("AddextraInterface>---onResume>---onResumeTime=",onResumeTime);

	}

	/**
	 * The pause time stamped here is what onStop measures against targetTime.
	 */
	@Override
	public void onPause(Activity activity) {
		out("AddextraInterface>---onPause>---onPause", "  run");
		onPauseTime = UPayGameChannelHelper.getTime() ;
		out("AddextraInterface>---onPause>---onPauseTime=",onPauseTime);
	}

	@Override
	public void onStop(final Activity activity) {
		out("AddextraInterface>---onStop>---", "  run");
		onStopTime = UPayGameChannelHelper.getTime() ;
		out("AddextraInterface>---onStop>---onStopTime=",onStopTime);
		// Pause length in whole seconds since the last restart, fixed at stop time. For example,
		// targetTime 100000 and onPauseTime 160999 give (160999 - 100000) / 1000 = 60 after
		// integer truncation.
		reStartTempTime = (onPauseTime - targetTime) / 1000;
		// Without a positive loginTime and targetTime, no timer starts and no stop event is
		// recorded.
		if (loginTime > 0 && targetTime > 0) {
			// 30 秒后仍未恢复则上报挂起事件
			timer = new CountDownTimer(30 * 1000 ,1000) {
				
				// Ticks arrive once a second and are ignored; only onFinish acts.
				@Override
				public void onTick(long millisUntilFinished) {
					
				}
				
				@Override
				public void onFinish() {
					// isOnStop is set before reporting, so the next onRestart still runs its
					// restart step even if the report throws; the exception is printed and logged.
					try {
						isOnStop = true;
						statics.recordGameOnStop("", "",
								"11",
								reStartTempTime + "", activity);
					} catch (Exception e) {
						e.printStackTrace();
						out("AddextraInterface>---onStop>---"," 结束挂起事件上报异常。。。。。。");
					}
				}
			};
			timer.start();

		}

	}

	@Override
	public void onDestroy(Activity activity) {
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Forwards a host action code to the callback stored by setAction(Activity, UPayGameAction),
	 * which must run first. Login and logout also reset serverId to "-1" so the next zone submit
	 * is reported. For ACTION_EXTEND the number passed on is the tag itself, 10004, and null data
	 * is dropped.
	 */
	public void setAction(int tag, String data) {
		switch (tag) {
		case ACTION_LOGIN:
			action.setLogIn();
			serverId = "-1";
			break;
		case ACTION_LOGOUT:
			action.setLogOut();
			serverId = "-1";
			break;
		case ACTION_SWITCH:
			action.setSwitch();
			break;
		case ACTION_EXTEND:
			if(data != null) {
				action.setExtend(tag, data);
			}
			break;
		case ACTION_EXIT:
			action.setExit();
			break;
		}
	}
	
	/**
	 * Stores the callback that setAction(int, String) calls; a later call replaces it.
	 */
	public void setAction(Activity activity,UPayGameAction action) {
		this.action = action;
	}

	/**
	 * Every log line in this class passes through here to LogHelper.
	 */
	public void out(Object tag, Object msg) {
		LogHelper.out(tag, msg);
	}

	public void openUserCenter(Activity activity) {
	}
	
	
    /**
     * These platform hooks only log their name and have no other effect.
     */
    @Override
    public void loginByGooglePlus(Activity activity, UPayGameLogin login){
        out("AddextraInterface>---LoginByGooglePlus>---", "run");
    }

    @Override
    public void openNaverCafe(Activity activity) {
        out("AddextraInterface>---openNaverCafe>---", "run");
    }
    
    @Override
    public void loadUnionAd(Activity activity) {
        out("AddextraInterface>---loadUnionAd>---", "run");
    }
    
    @Override
    public void onBackPressed() {
        out("AddextraInterface>---onBackPressed>---", "run");
    }
    
    /**
     * Logs and then returns false on every call.
     */
    @Override
    public boolean checkIsRegisterJpush() {
        out("AddextraInterface>---checkIsRegisterJpush>---", "false");
        return false ;
    }
    
    @Override
    public void setRegisterJpushInWork(boolean tf) {
        out("AddextraInterface>---setRegisterJpushInWork>---", tf);
    }
    
    /**
     * Only logs; no further handling of the intent happens here.
     */
    public void onNewIntent(Intent intent){
        out("AddextraInterface>---onNewIntent>---", "启动微信登陆需求接口");
    }
    
    @Override
    public void unlockGoogleAchievement(Activity activity, String achievementId) {
        out("AddextraInterface>---unlockGoogleAchievement>---", "run");
    }
    
    @Override
    public void incremGoogleAchievement(Activity activity, String achievementId, int amount) {
        out("AddextraInterface>---incremGoogleAchievement>---", "run");
    }
    
    @Override
    public void showAchievements(Activity activity) {
        out("AddextraInterface>---showAchievements>---", "run");
    }
    
    @Override
    public void submitScore(Activity activity, String leaderboardId, long score) {
        out("AddextraInterface>---submitScore>---", "run");
    }
    
    @Override
    public void showLeaderboard(Activity activity, String leaderboardId) {
        out("AddextraInterface>---showLeaderboard>---", "run");
    }

	/**
	 * The Elva hooks have empty bodies and ignore all their arguments.
	 */
	@Override
	public void showElva(String gameName, String userName, String userId,
			String serverId, String vip) {
		
	}

	@Override
	public void showElvaChatService(String serverId) {
		
	}

	@Override
	public void showElvaFAQList() {
		
	}
	
	
}
