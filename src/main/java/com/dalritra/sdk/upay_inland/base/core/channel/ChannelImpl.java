/*
 * Provides a channel implementation where every SDK operation (init, login, bind, logout, pay,
 * exit, anti-addiction, real-name registration, ad load) opens an AlertDialog on the caller's
 * Activity, and the button the user taps decides which game callback fires. Login paths build
 * userId and token, set isLogin and record a baseline time. pay reads isLogin, and logout uses the
 * stored login, token, userId and targetTime. Pay results come back from a worker thread through
 * the shared handler. The first successful login via Login or loginByGooglePlus also schedules one
 * delayed dialog that drives setAction.
 */
package com.dalritra.sdk.upay_inland.base.core.channel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameAntiAddiction;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameBind2Thrid;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameExit;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameInit;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogin;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogout;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGamePay;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameRealNameRegistration;
import com.dalritra.sdk.upay_inland.base.core.AddextraInterface;
import com.dalritra.sdk.upay_inland.base.core.UPayGameChannelHelper;
import com.dalritra.sdk.upay_inland.base.core.UPayGameStaticsImpl;
import com.dalritra.sdk.upay_inland.base.upaytopbean.ChannelBean;
import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginRequest;
import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginResult;
import com.dalritra.sdk.upay_inland.base.upaytopbean.UserOrder;
import com.dalritra.sdk.upay_inland.base.upaytopcore.LogHelper;

/**
 * UPAY各渠道实现类
 */

public class ChannelImpl extends AddextraInterface {

	/**
	 * token and userId are filled by each successful login branch and are later passed to the
	 * logout statistics calls; before any login they are null.
	 */
	private String token;
	private String userId;
	private UPayGameLogin login;
	/**
	 * Gate read by pay: true after a login or bind success, false after Login failure or either
	 * logout choice.
	 */
	private boolean isLogin = false;
	/**
	 * Message codes that the handler switch dispatches on; they pair with the msg.obj layouts
	 * built in pay.
	 */
	private static final int PAY_SUCCESS = 1;
	private static final int PAY_FAILED = 2;
	/**
	 * Set after the first delayed trigger dialog is scheduled and never cleared here, so at most
	 * one such dialog is posted per instance, shared between Login and loginByGooglePlus.
	 */
	private boolean hasSimulateFloat = false;
	private String token_key;
	private String token_secret;
	/**
	 * Application context captured by initApplication and later read by setGameOrientation, so
	 * initApplication must run before submmitChannelData.
	 */
	private Context context;
	/**
	 * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
	 * that constructs this object; pay results sent from the worker thread are delivered on that
	 * thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case PAY_SUCCESS:
					// For PAY_SUCCESS, msg.obj is a two-element array with the pay callback at
					// index 0 and the transaction id at index 1, matching how pay builds it.
					Object[] objs = (Object[]) msg.obj;
					UPayGamePay paySuccess = (UPayGamePay) objs[0];
					String transId = (String) objs[1];
					paySuccess.onPaySuccess(transId);
					break;

				case PAY_FAILED:
					// For PAY_FAILED, msg.obj is the callback itself, not an array.
					UPayGamePay payFailed = (UPayGamePay) msg.obj;
					payFailed.onPayFail();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Calls the base setup first, then lets the user choose whether onInitSuccess or onInitFailed
	 * is reported.
	 */
	@Override
	public void initActivity(final Activity activity, final UPayGameInit init) {
		super.initActivity(activity, init);
		AlertDialog.Builder canUpdataBuilder = new AlertDialog.Builder(activity);
		canUpdataBuilder.setTitle("Init");
		canUpdataBuilder.setMessage("请选择初始化结果");
		canUpdataBuilder.setPositiveButton("初始化成功", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				init.onInitSuccess();

			}
		});

		canUpdataBuilder.setNegativeButton("初始化失败", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				init.onInitFailed();
			}
		});
		// With cancelable false, the back key and outside touches cannot dismiss the dialog, so it
		// closes only through one of its buttons.
		canUpdataBuilder.setCancelable(false);
		canUpdataBuilder.show();
	}

	/**
	 * Only stores the context; no dialog or callback is involved.
	 */
	@Override
	public void initApplication(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the callback in the login field, which logout's in-game switch checks before recording
	 * a logout.
	 */
	@Override
	public void Login(final Activity activity, final UPayGameLogin login) {
		this.login = login;
		AlertDialog.Builder canUpdataBuilder = new AlertDialog.Builder(activity);
		canUpdataBuilder.setTitle("Login");
		canUpdataBuilder.setMessage("请选择登陆结果");
		canUpdataBuilder.setPositiveButton("登录成功", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// userId and token are fixed prefixes joined to the device MAC and IMEI strings,
				// so repeated logins on one device yield the same pair.
				String mac = new UPayGameStaticsImpl().getMac(activity);
				String imei = new UPayGameStaticsImpl().getImei(activity);
				userId = "10001" + mac + imei;
				token = "abc01" + mac + imei;
				LoginResult result = new LoginResult();
				result.setChannelId("10000");
				result.setUserId(userId);
				result.setToken(token);
				result.setChannelAction("test");
				result.setExtInfo("");
				// isLogin becomes true only after onLoginSuccess returns, so a pay call made from
				// inside that callback still sees false and fails at once.
				login.onLoginSuccess(result);

				ChannelImpl.this.isLogin = true;
				System.out.println("登录成功回调执行了!!!!!!!!");

				// targetTime is the baseline that both logout branches subtract from to compute
				// session length.
				loginTime = UPayGameChannelHelper.getTime();
				targetTime = loginTime;
				statics.recordLogin(token, userId, "2", activity);
				// Only the first success schedules the delayed dialog; later logins, including via
				// loginByGooglePlus, skip it.
				if (!hasSimulateFloat) {
					// After 60 seconds this shows a cancelable dialog that calls setAction with
					// ACTION_LOGIN or ACTION_LOGOUT, so the game's reaction to those actions can be exercised.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							final AlertDialog.Builder canUpdataBuilder = new AlertDialog.Builder(activity);
							canUpdataBuilder.setTitle("SDK主动触发游戏逻辑");
							canUpdataBuilder.setMessage("请选择触发回调");
							canUpdataBuilder.setPositiveButton("启动游戏登录逻辑", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									setAction(ACTION_LOGIN, "");
								}
							});

							canUpdataBuilder.setNegativeButton("启动游戏登出帐号逻辑", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									setAction(ACTION_LOGOUT, "");
								}
							});

							// Unlike the other dialogs this one can be dismissed without a choice,
							// in which case setAction is not called.
							canUpdataBuilder.setCancelable(true);
							canUpdataBuilder.show();
						}
					}, 60 * 1000);
					hasSimulateFloat = true;
				}
			}
		});

		canUpdataBuilder.setNegativeButton("登录失败", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Failure also clears isLogin, so a later pay fails immediately.
				login.onLoginFailed();
				ChannelImpl.this.isLogin = false;
			}

		});
		canUpdataBuilder.setCancelable(false);
		canUpdataBuilder.show();

	}

	/**
	 * Base logout runs first, then the user picks between an in-game user switch and a
	 * restart-style switch.
	 */
	@Override
	public void logout(final Activity activity, final UPayGameLogout logout) {
		super.logout(activity, logout);
		AlertDialog.Builder canUpdataBuilder = new AlertDialog.Builder(activity);
		canUpdataBuilder.setTitle("Logout");
		canUpdataBuilder.setMessage("请选择登出方式");
		canUpdataBuilder.setPositiveButton("游戏内切换用户", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// login is assigned only in Login and bindLogin, so with neither called this
				// branch shows a toast and reports no callback.
				if (login == null) {
					Toast.makeText(activity, "请先登录", Toast.LENGTH_LONG).show();
				} else {
					long logoutTime = UPayGameChannelHelper.getTime();
					// The elapsed value is divided by 1000 with integer truncation; a difference
					// of 95500 from targetTime gives 95.
					long logoutTempTime = (logoutTime - targetTime) / 1000;
					statics.recordGameOnLogout(token, userId, "13", logoutTempTime + "", activity);
					logout.onLogoutSuccessAndDoReleaseUser();
					isLogin = false;
				}
			}
		});

		canUpdataBuilder.setNegativeButton("重启游戏切换用户", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// This branch has no login check and calls the callback before recording, using a
				// new statistics instance rather than the statics field.
				logout.onLogoutSuccessAndDoExitApp();
				isLogin = false;
				long logoutTime = UPayGameChannelHelper.getTime();
				long logoutTempTime = (logoutTime - targetTime) / 1000;
				UPayGameStaticsImpl ugst = new UPayGameStaticsImpl();
				ugst.recordGameOnLogout(token, userId, "13", logoutTempTime + "", activity);
			}
		});
		canUpdataBuilder.setCancelable(false);
		canUpdataBuilder.show();

	}

	/**
	 * Without a login, onPayFail fires at once and no dialog is shown.
	 */
	@Override
	public void pay(final Activity activity, final UserOrder product, final UPayGamePay pay) {
		if (!isLogin) {
			pay.onPayFail();
		} else {
			AlertDialog.Builder canUpdataBuilder = new AlertDialog.Builder(activity);
			canUpdataBuilder.setTitle("Pay");
			canUpdataBuilder.setMessage("请选择支付结果");
			canUpdataBuilder.setPositiveButton("支付成功", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The order's user id is passed through UPayGameChannelHelper.getUserId and
					// written back into the order before the order is sent off.
					String userId = product.getUserId();
					userId = UPayGameChannelHelper.getUserId(activity, userId);
					product.setUserId(userId);
					// getTransId runs on a new thread; its result is handed back through the
					// handler so the callback runs on the handler's thread, not this worker.
					new Thread() {
						@Override
						public void run() {
							product.setCurrency("CNY");
							product.setChannelTransId("");
							String transId = statics.getTransId(product, activity.getApplicationContext());
							// A null or empty transaction id counts as failure; any other value is
							// treated as success and passed to onPaySuccess.
							if (transId != null && !transId.isEmpty()) {
								Message msg = Message.obtain();
								msg.what = PAY_SUCCESS;
								// The array order must stay pay then transId, since handleMessage
								// casts index 0 and index 1 in that order.
								msg.obj = new Object[]{pay, transId};
								handler.sendMessage(msg);
								// Pay info is reported from the worker thread after the success
								// message is queued, so the game callback can run before or while
								// this report is made.
								UPayGameStaticsImpl statics = new UPayGameStaticsImpl();
								statics.reportPayInfo(product, activity);
							} else {
								Message msg = Message.obtain();
								msg.what = PAY_FAILED;
								msg.obj = pay;
								handler.sendMessage(msg);
							}

						}
					}.start();

				}
			});

			// Failure and cancel are separate buttons, mapped to onPayFail and onPayCancel.
			canUpdataBuilder.setNeutralButton("支付失败", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					pay.onPayFail();
				}
			});
			canUpdataBuilder.setNegativeButton("支付取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					pay.onPayCancel();
				}
			});
			canUpdataBuilder.setCancelable(false);
			canUpdataBuilder.show();

		}
	}

	/**
	 * Logs its arguments, then lets the user choose between onShowExit, where the game shows its
	 * own exit, and onExit.
	 */
	@Override
	public void exit(final Activity activity, final UPayGameExit cpexit) {
		AlertDialog.Builder canUpdataBuilder = new AlertDialog.Builder(activity);
		canUpdataBuilder.setTitle("游戏退出");
		canUpdataBuilder.setMessage("请选择游戏退出方式");
		out("ChannelImpl>---Test>---exit>---activity渠道实现=====", activity);
		out("ChannelImpl>---Test>---exit>---渠道实现=====", cpexit);
		canUpdataBuilder.setPositiveButton("游戏内自定义退出", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cpexit.onShowExit();
			}
		});

		canUpdataBuilder.setNegativeButton("渠道提供退出", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cpexit.onExit();
			}

		});
		canUpdataBuilder.setCancelable(false);
		canUpdataBuilder.show();
	}

	//Override Activity life cycle
	@Override
	public void onCreate(Activity activity) {
		out("ChannelImpl>---Test>---onCreate>--", "");
	}

	@Override
	public void onStop(Activity activity) {
		out("ChannelImpl>---Test>---onStop>---", "  run");
		// Logs before delegating to the base class.
		super.onStop(activity);
	}

	@Override
	public void onDestroy(Activity activity) {
		out("ChannelImpl>---Test>---onDestroy>---", "  run");
		// The delayed trigger dialog must not outlive the screen it would show on.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy(activity);
	}

	@Override
	public void onResume(Activity activity) {
		super.onResume(activity);
		out("ChannelImpl>---Test>---onResume>---", "  run");
	}

	@Override
	public void onPause(Activity activity) {
		super.onPause(activity);
		out("ChannelImpl>---Test>---onPause>---", "  run");
	}

	@Override
	public void onRestart(Activity activity) {
		out("ChannelImpl>---Test>---onRestart>---", "  run");
		super.onRestart(activity);
	}

	/**
	 * Only logs; the result is not forwarded to the base class or to any callback.
	 */
	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		out("ChannelImpl>---Test>---onActivityResult>---", "  run");
	}

	/**
	 * After the base handling, the bean is serialized with Gson only for logging, then the
	 * orientation is read from the context stored earlier.
	 */
	@Override
	public void submmitChannelData(ChannelBean channelBean) {

		super.submmitChannelData(channelBean);

		Gson gson = new Gson();
		String json = gson.toJson(channelBean);
		LogHelper.out("ChannelImpl>---Test>---submmitChannelData>---渠道参数：", json);
		//获取游戏横竖屏幕
		setGameOrientation();

	}

	@Override
	public void destoryApplication(Context context) {
		super.destoryApplication(context);
		out("ChannelImpl>---Test>---destoryApplication>--- ", "  run");

	}

	/**
	 * Only reads the orientation via UPayGameChannelHelper and logs it; nothing is applied to the
	 * screen here.
	 */
	public void setGameOrientation() {
		String orientation = UPayGameChannelHelper.getOrientation(context);
		out("ChannelImpl>---Test>---setGameOrientation>---", "orientation=" + orientation);

	}

	/**
	 * Shows a toast, then reports either onAdult or onMinors depending on the button.
	 */
	@Override
	public void antiAddiction(String uerId, final Activity activity, final UPayGameAntiAddiction antiAddiction) {

		Toast.makeText(activity, "防沉迷查询接口成功激活", Toast.LENGTH_LONG).show();
		AlertDialog.Builder canUpdataBuilder = new AlertDialog.Builder(activity);
		canUpdataBuilder.setTitle("防沉迷查询");
		canUpdataBuilder.setMessage("请选择防沉迷查询结果");
		out("activity渠道实现=====", activity);
		canUpdataBuilder.setPositiveButton("成年", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				antiAddiction.onAdult();

			}
		});

		canUpdataBuilder.setNegativeButton("未成年", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				antiAddiction.onMinors();
			}
		});
		canUpdataBuilder.setCancelable(false);
		canUpdataBuilder.show();
	}

    /**
     * Shows a toast, then reports onSuccess with the fixed text "Success" or onError.
     */
    @Override
    public void realNameRegistration(String uerId, final Activity activity, final UPayGameRealNameRegistration realNameRegistration) {

        Toast.makeText(activity, "实名注册接口成功激活", Toast.LENGTH_LONG).show();
        AlertDialog.Builder canUpdataBuilder = new AlertDialog.Builder(activity);
        canUpdataBuilder.setTitle("实名注册");
        canUpdataBuilder.setMessage("请选择实名注册结果");
        out("activity渠道实现=====", activity);
        canUpdataBuilder.setPositiveButton("注册完成", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                realNameRegistration.onSuccess("Success");
            }
        });

        canUpdataBuilder.setNegativeButton("注册失败", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                realNameRegistration.onError();
            }
        });
        canUpdataBuilder.setCancelable(false);
        canUpdataBuilder.show();
    }

    /**
     * Builds the same userId and token as Login but also sets the region, and does not schedule
     * the delayed trigger dialog.
     */
    @Override
	public void bindLogin(final Activity activity, final UPayGameLogin login, LoginRequest loginRequest) {
		super.bindLogin(activity, login, loginRequest);
		this.login = login;
		AlertDialog.Builder canUpdataBuilder = new AlertDialog.Builder(activity);
		canUpdataBuilder.setTitle("绑定到USDK账号");
		canUpdataBuilder.setMessage("请选择绑定结果");
		canUpdataBuilder.setPositiveButton("绑定登录成功", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String mac = new UPayGameStaticsImpl().getMac(activity);
				String imei = new UPayGameStaticsImpl().getImei(activity);
				userId = "10001" + mac + imei;
				token = "abc01" + mac + imei;
				LoginResult result = new LoginResult();
				result.setChannelId("10000");
				result.setUserId(userId);
				result.setToken(token);
				result.setChannelAction("test");
				result.setExtInfo("");

				// Region is the only LoginResult field set here that the other login paths leave
				// unset.
				result.setRegion(UsdkUpayUtil.getRegion(activity));

				login.onLoginSuccess(result);

				ChannelImpl.this.isLogin = true;

				loginTime = UPayGameChannelHelper.getTime();
				targetTime = loginTime;
				statics.recordLogin(token, userId, "2", activity);
			}
		});

		canUpdataBuilder.setNegativeButton("绑定登录失败", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Unlike Login, a failed bind leaves isLogin as it was.
				login.onLoginFailed();
			}

		});
		canUpdataBuilder.setCancelable(false);
		canUpdataBuilder.show();
	}

	/**
	 * Reports success or failure to the bind callback with empty strings; no login state in this
	 * class changes.
	 */
	@Override
	public void visitorBind2Thrid(final Activity activity, final UPayGameBind2Thrid bind2Thrid, LoginRequest loginRequest) {
		super.visitorBind2Thrid(activity, bind2Thrid, loginRequest);

		AlertDialog.Builder canUpdataBuilder = new AlertDialog.Builder(activity);
		canUpdataBuilder.setTitle("游客账号绑定到GP+");
		canUpdataBuilder.setMessage("请选择绑定结果");

		canUpdataBuilder.setPositiveButton("绑定成功", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				bind2Thrid.onBind2ThridSuccess("");
			}
		});

		canUpdataBuilder.setNegativeButton("绑定失败", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				bind2Thrid.onBind2ThridFailed("");
			}

		});
		canUpdataBuilder.setCancelable(false);
		canUpdataBuilder.show();

	}

	/**
	 * The callback is used directly and not stored in the login field, so a later in-game logout
	 * switch still depends on an earlier Login or bindLogin.
	 */
	@Override
	public void loginByGooglePlus(final Activity activity, final UPayGameLogin login) {
		AlertDialog.Builder canUpdataBuilder = new AlertDialog.Builder(activity);
		canUpdataBuilder.setTitle("谷歌登录");
		canUpdataBuilder.setMessage("请选择登录结果");
		canUpdataBuilder.setPositiveButton("登录成功", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String mac = new UPayGameStaticsImpl().getMac(activity);
				String imei = new UPayGameStaticsImpl().getImei(activity);
				userId = "10001" + mac + imei;
				token = "abc01" + mac + imei;
				LoginResult result = new LoginResult();
				result.setChannelId("10000");
				result.setUserId(userId);
				result.setToken(token);
				result.setChannelAction("test");
				result.setExtInfo("");
				login.onLoginSuccess(result);
				ChannelImpl.this.isLogin = true;
				System.out.println("登录成功回调执行了!!!!!!!!");

				loginTime = UPayGameChannelHelper.getTime();
				targetTime = loginTime;
				statics.recordLogin(token, userId, "2", activity);
				// Shares hasSimulateFloat with Login, so whichever login succeeds first schedules
				// the one delayed dialog.
				if (!hasSimulateFloat) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							final AlertDialog.Builder canUpdataBuilder = new AlertDialog.Builder(activity);
							canUpdataBuilder.setTitle("SDK主动触发游戏逻辑");
							canUpdataBuilder.setMessage("请选择触发回调");
							canUpdataBuilder.setPositiveButton("启动游戏登录逻辑", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									setAction(ACTION_LOGIN, "");
								}
							});

							canUpdataBuilder.setNegativeButton("启动游戏登出帐号逻辑", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									setAction(ACTION_LOGOUT, "");
								}
							});

							canUpdataBuilder.setCancelable(true);
							canUpdataBuilder.show();
						}
					}, 60 * 1000);
					hasSimulateFloat = true;
				}
			}
		});
		canUpdataBuilder.setNegativeButton("登录失败", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				login.onLoginFailed();
			}

		});
		canUpdataBuilder.setCancelable(false);
		canUpdataBuilder.show();
	}

	/**
	 * The outcome is shown only as a toast; no callback is given, so the caller is not told the
	 * result.
	 */
	@Override
	public void loadUnionAd(final Activity activity) {
		AlertDialog.Builder canUpdataBuilder = new AlertDialog.Builder(activity);
		canUpdataBuilder.setTitle("UC广告");
		canUpdataBuilder.setMessage("请选择结果");
		canUpdataBuilder.setPositiveButton("成功", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(activity, "广告加载成功", Toast.LENGTH_SHORT).show();
					}
				});

			}
		});

		canUpdataBuilder.setNegativeButton("失败", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(activity, "广告加载失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
		canUpdataBuilder.setCancelable(false);
		canUpdataBuilder.show();
	}

}
