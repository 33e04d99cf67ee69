/*
 * Bridges Unity script calls to the AppUtils SDK and sends the results back into the game. Each
 * call* method takes a JSON argument from Unity and usually posts the SDK call onto the UI thread
 * of BinlinFendeDexUnityPlayerActivity.thisActivity, which must be set first. It then returns a
 * status JSON string to Unity at once, before any work has finished. Results arrive later through
 * SDK callbacks, which build a JSON string and pass it to UnityPlayer.UnitySendMessage on the
 * object "GMBS4UnityGolbal", with a separate method name for each operation. Errors are logged and
 * swallowed rather than rethrown.
 */
package net.galrania.u3dnative;

import android.widget.Toast;

import com.fendedex.model.AppInviteRef;
import com.fendedex.model.AppUtils;
import com.fendedex.model.ArgCallback;
import com.fendedex.model.ChargeCallback;
import com.fendedex.model.FbLikedStatus;
import com.fendedex.model.LikePageCallback;
import com.fendedex.model.LoginJsonCallback;
import com.fendedex.model.VoidCallback;
import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

import net.galrania.xingjiwushuang.BinlinFendeDexUnityPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class BilinFendeDexUtil4AndroidImpl {
	
	/**
	 * 接口的调试日志TAG
	 */
	private static String TAG = "BilinDreamSkyUtil4AndroidImpl";

	//NOTICE 下面是回调的接口实现

	/**
	 * Login的Json回调
	 */
	private static LoginJsonCallback loginJsonCallback = new LoginJsonCallback() {

		@Override
		public void callback(final boolean success, final String loginJson) {
			LogUtil.Log(TAG, "LoginJsonCallback|success=" + success + "|" + loginJson);
			try {
				// The SDK's login JSON is parsed and reused as the Unity payload; if it is null or
				// not a JSON object, the catch only logs it and Unity receives no DoSDKLoginResult
				// at all.
				final JSONObject json = new JSONObject(loginJson);
				// Adds or overwrites a "success" key on top of the SDK fields, e.g. {"a":1} with
				// success=true becomes {"a":1,"success":true}.
				json.put("success", success);
				UnityPlayer.UnitySendMessage(
						"GMBS4UnityGolbal",
						"DoSDKLoginResult",
						json.toString());
			} catch (Exception e) {
				LogUtil.LogError(TAG, "LoginJsonCallback|json=" + loginJson
						+ "|success=" + success);
				e.printStackTrace();
			}
		}
	};

	/**
	 * IAB的支付情况返回
	 */
	public static ChargeCallback chargeCallback = new ChargeCallback() {
		@Override
		public void callback(final boolean success, final String productId,
				final String pay_load) {
			// The result is built and sent on the UI thread of the activity;
			// BinlinFendeDexUnityPlayerActivity.thisActivity must be set before any charge
			// callback arrives.
			BinlinFendeDexUnityPlayerActivity.thisActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						// Unity's DoSDKPayResult gets the keys success, productId and pay_load as
						// given by the SDK; a null productId or pay_load leaves that key out,
						// because JSONObject.put removes a key when the value is null.
						JSONObject json = new JSONObject();
						json.put("success", success);
						json.put("productId", productId);
						json.put("pay_load", pay_load);
						LogUtil.LogAlways(TAG, "-----------> ChargeCallback|json=" + json.toString());
						UnityPlayer.UnitySendMessage("GMBS4UnityGolbal", "DoSDKPayResult", json.toString());
					} catch (Throwable e) {
						// Throwable is caught so that nothing raised while building or sending the
						// result propagates out of run() on the UI thread.
						LogUtil.LogError(
								TAG,
								"ChargeCallback|exception|"
										+ "success=" + success + "|"
										+ "productId=" + productId + "|"
										+ "pay_load=" + pay_load
								);
						e.printStackTrace();
					}
				}
			});
		}
	};

	//NOTICE 下面是DreamSky的实现

	/**
	 * 显示Toast的
	 * @param jsonObject jsonObject.getString("msg"):弹出的消息内容
	 */
	public static String callShowToast(JSONObject jsonObject) {
		try {
			// The message is read before anything is posted, so a missing "msg" key or a null
			// argument fails synchronously; this is the only method here that can return a fail
			// status.
			final String msg = jsonObject.getString("msg");
			BinlinFendeDexUnityPlayerActivity.thisActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(BinlinFendeDexUnityPlayerActivity.thisActivity, msg, Toast.LENGTH_SHORT).show();
				}
			});
			// "ok" means the toast was queued on the UI thread, not that it has been shown.
			return "{\"status\":\"ok\"}";
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.LogError(TAG, "callShowToast|jsonObject=" + jsonObject);
			return "{\"status\":\"fail\"}";
		}
	}
	
	/**
	 * 登录
	 */
	public static String callStartLogin(JSONObject jsonObject) {
		// The argument is not read; the login result reaches Unity later as DoSDKLoginResult
		// through loginJsonCallback.
		BinlinFendeDexUnityPlayerActivity.thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AppUtils.startLogin(BinlinFendeDexUnityPlayerActivity.thisActivity,
						true, false, true, loginJsonCallback);
			}
		});
		
		return "{\"status\":\"ok\"}";
	}

	/**
	 * 支付接口
	 */
	public static String callStartPay(JSONObject jsonObject) {
		BinlinFendeDexUnityPlayerActivity.thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// Both "product" and "payLoad" are required, but they are read inside the
					// posted Runnable, so a missing key is only logged and the caller has already
					// received "ok".
					String product = jsonObject.getString("product");
					String payLoad = jsonObject.getString("payLoad");

					// No callback is passed here, so this method does not itself report the
					// purchase outcome to Unity.
					AppUtils.startPay(BinlinFendeDexUnityPlayerActivity.thisActivity, product, payLoad);
				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.LogError(TAG, "startPay|jsonObject="
							+ String.valueOf(jsonObject));
				}
			}
		});
		//java调用返回结果
		return "{\"status\":\"ok\"}";
	}

	/**
	 * 绑定facebook账号
	 */
	public static String callConnectSocialFacebook(JSONObject jsonObject) {
		BinlinFendeDexUnityPlayerActivity.thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AppUtils.connectSocialFacebook(BinlinFendeDexUnityPlayerActivity.thisActivity, new ArgCallback<Boolean>() {
					@Override
					public void callback(Boolean success) {
						// The Boolean is forwarded as "success" to
						// DoSDKConnectSocialFacebookResult; a null Boolean makes put remove the
						// key, so Unity would get {}.
						LogUtil.Log(TAG, "connectSocialFacebook|success=" + success);
						JSONObject resultJsonOjbect = new JSONObject();
						try {
							resultJsonOjbect.put("success", success);
						} catch (Exception e) {
							LogUtil.LogError(TAG, "connectSocialFacebook|success=" + success);
							e.printStackTrace();
						}
						UnityPlayer.UnitySendMessage(
								"GMBS4UnityGolbal",
								"DoSDKConnectSocialFacebookResult",
								resultJsonOjbect.toString());
					}
				});
			}
		});

		return "{\"status\":\"ok\"}";
	}
	
	/**
	 * 获取facebook名字
	 */
	public static String callLoadConnectSocialFacebookName(JSONObject jsonObject) {
		BinlinFendeDexUnityPlayerActivity.thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AppUtils.loadConnectSocialFacebookName(new ArgCallback<String>() {
					@Override
					public void callback(String facebookName) {
						LogUtil.Log(TAG, "loadConnectSocialFacebookName|facebookName=" + facebookName);
						JSONObject resultJsonOjbect = new JSONObject();
						try {
							// A null name is dropped by put, so Unity receives {} instead of a
							// facebookName key.
							resultJsonOjbect.put("facebookName", facebookName);
						} catch (Exception e) {
							LogUtil.LogError(TAG, "loadConnectSocialFacebookName|facebookName=" + facebookName);
							e.printStackTrace();
						}
						UnityPlayer.UnitySendMessage(
								"GMBS4UnityGolbal",
								"DoSDKLoadConnectSocialFacebookNameFacebookResult",
								resultJsonOjbect.toString());
					}
				});
			}
		});

		return "{\"status\":\"ok\"}";
	}
	
	/**
	 * 解除facebook绑定
	 */
	public static String callDisconnectSocialFacebook(JSONObject jsonObject) {
		BinlinFendeDexUnityPlayerActivity.thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AppUtils.disconnectSocialFacebook(new VoidCallback() {
					@Override
					public void callback() {
						// The SDK callback carries no status, so Unity gets success=true whenever
						// the disconnect callback fires.
						LogUtil.Log(TAG, "disconnectSocialFacebook|done");
						JSONObject resultJsonOjbect = new JSONObject();
						try {
							resultJsonOjbect.put("success", true);
						} catch (Exception e) {
							LogUtil.LogError(TAG, "disconnectSocialFacebook|error");
							e.printStackTrace();
						}
						UnityPlayer.UnitySendMessage(
								"GMBS4UnityGolbal",
								"DoSDKDisconnectSocialFacebookResult",
								resultJsonOjbect.toString());
					}
				});
			}
		});

		return "{\"status\":\"ok\"}";
	}
	
	/**
	 * 社交分享
	 */
	public static String callFBDoShare(JSONObject jsonObject) {
		return "{\"status\":\"ok\"}";
	}
	
	/**
	 * FB官方的应用邀请
	 */
	public static String callFBDoAppInvites(JSONObject jsonObject) {
		BinlinFendeDexUnityPlayerActivity.thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					//NOTICE 设置了默认值
					String appLinkUrl = "";
					String previewImageUrl = "";
					
					// With either key absent the SDK is still called, using an empty string for
					// that link.
					if (jsonObject.has("appLinkUrl")) {
						appLinkUrl = jsonObject.getString("appLinkUrl");
					}
					
					if (jsonObject.has("previewImageUrl")) {
						previewImageUrl = jsonObject.getString("previewImageUrl");
					}
					
					// The result callback travels inside the AppInviteRef rather than as an
					// argument to doAppInvites, and it reports to DoSDKFBDoAppInvitesResult.
					AppInviteRef appinviteRef = new AppInviteRef(
							appLinkUrl,
							previewImageUrl,
							new AppInviteRef.AppInviteResultCallback() {
								
								@Override
								public void callback(boolean success) {
									LogUtil.Log(TAG, "callFBDoAppInvites|success=" + success);
									JSONObject resultJsonOjbect = new JSONObject();
									try {
										resultJsonOjbect.put("success", success);
									} catch (Exception e) {
										LogUtil.LogError(TAG, "callFBDoAppInvites|error|success=" + success);
										e.printStackTrace();
									}
									UnityPlayer.UnitySendMessage(
											"GMBS4UnityGolbal",
											"DoSDKFBDoAppInvitesResult",
											resultJsonOjbect.toString());
								}
							} 
					);
					
					AppUtils.doAppInvites(BinlinFendeDexUnityPlayerActivity.thisActivity, appinviteRef);
				} catch (Exception e) {
					LogUtil.LogError(TAG, "callFBDoAppInvites|jsonObject=" + String.valueOf(jsonObject));
					e.printStackTrace();
				}
			}
		});
		return "{\"status\":\"ok\"}";
	}
	
	/**
	 * FB官方的喜欢
	 */
	public static String callFBDoLikePage(JSONObject jsonObject) {
		BinlinFendeDexUnityPlayerActivity.thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					String url = "";
					
					// An absent "url" falls back to an empty string, and the SDK is still called.
					if (jsonObject.has("url")) {
						url = jsonObject.getString("url");
					}
					
					AppUtils.doLikePage(BinlinFendeDexUnityPlayerActivity.thisActivity, url, new LikePageCallback() {
						
						@Override
						public void callback(boolean success, String url) {
							LogUtil.Log(TAG, "doLikePage|success=" + success + "|url=" + url);
							JSONObject resultJsonOjbect = new JSONObject();
							try {
								resultJsonOjbect.put("success", success);
							} catch (Exception e) {
								LogUtil.LogError(
										TAG,
										"callFBDoAppInvites|error"
												+ "|success=" + success
												+ "|url=" + url
										);
								e.printStackTrace();
							}
							// Only success is forwarded; the url the SDK hands back appears in the
							// log but not in the Unity payload.
							UnityPlayer.UnitySendMessage(
									"GMBS4UnityGolbal",
									"DoSDKFBDoLikePageResult",
									resultJsonOjbect.toString());
						}
					});
				} catch (Exception e) {
					LogUtil.LogError(TAG, "callFBDoAppInvites|jsonObject=" + String.valueOf(jsonObject));
					e.printStackTrace();
				}
			}
		});
		return "{\"status\":\"ok\"}";
	}
	
	/**
	 * FB官方的是否点赞状态查询
	 */
	public static String callQueryLikeStatus(JSONObject jsonObject) {
		BinlinFendeDexUnityPlayerActivity.thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					String url = "";
					
					if (jsonObject.has("url")) {
						url = jsonObject.getString("url");
					}
					
					AppUtils.queryLikeStatus(BinlinFendeDexUnityPlayerActivity.thisActivity, url, new ArgCallback<FbLikedStatus>() {
						
						@Override
						public void callback(FbLikedStatus t) {
							//gson转换
							final String json = new Gson().toJson(t);
							
							LogUtil.Log(TAG, "queryLikeStatus|FbLikedStatus=" + json);
							UnityPlayer.UnitySendMessage(
									"GMBS4UnityGolbal",
									"DoSDKQueryLikeStatusResult",
									json);
						}
					});
				} catch (Exception e) {
					LogUtil.LogError(TAG, "callFBDoAppInvites|jsonObject=" + String.valueOf(jsonObject));
					e.printStackTrace();
				}
			}
		});
		return "{\"status\":\"ok\"}";
	}

	/**
	 * 获取更多按钮
	 */
	public static String callStartMyMoreApp(JSONObject jsonObject) {
		BinlinFendeDexUnityPlayerActivity.thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					AppUtils.startMyMoreApp(BinlinFendeDexUnityPlayerActivity.thisActivity);
				} catch (Exception e) {
					LogUtil.LogError(TAG, "callStartMyMoreApp|jsonObject=" + String.valueOf(jsonObject));
					e.printStackTrace();
				}
			}
		});
		return "{\"status\":\"ok\"}";
	}
	
	/**
	 * 是否显示免费奖励游戏
	 */
	public static String callCanShowFreeReward(JSONObject jsonObject) {
		BinlinFendeDexUnityPlayerActivity.thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject resultJsonOjbect = new JSONObject();
					resultJsonOjbect.put("result", AppUtils.canShowFreeReward());
					// The logged value comes from a second canShowFreeReward call, not from the
					// value already placed in the payload.
					LogUtil.Log(TAG, "callCanShowFreeReward|canShow=" + AppUtils.canShowFreeReward());
					UnityPlayer.UnitySendMessage(
							"GMBS4UnityGolbal",
							"DoSDKCanShowFreeRewardResult",
							resultJsonOjbect.toString());
				} catch (Exception e) {
					LogUtil.LogError(TAG, "callStartMyMoreApp|jsonObject=" + String.valueOf(jsonObject));
					e.printStackTrace();
				}
			}
		});
		return "{\"status\":\"ok\"}";
	}
	
	/**
	 * 查询免费奖励游戏信息
	 */
	public static String callQueryFreeRewardObjs(JSONObject jsonObject) {
		try {
			// Unlike the other calls, this runs on the caller's thread instead of being posted to
			// the UI thread; a synchronous SDK exception is logged and "ok" is still returned. The
			// result JSON is passed to Unity unchanged.
			AppUtils.queryFreeRewardObjs(new ArgCallback<String>() {
				@Override
				public void callback(String json) {
					LogUtil.Log(TAG, "callQueryFreeRewardObjs|RESULT|json=" + json);
					UnityPlayer.UnitySendMessage(
							"GMBS4UnityGolbal",
							"DoSDKQueryFreeRewardObjsResult",
							json);
				}
			});
		} catch (Exception e) {
			LogUtil.LogError(TAG, "callQueryFreeRewardObjs|jsonObject=" + jsonObject);
			e.printStackTrace();
		}
		return "{\"status\":\"ok\"}";
	}

	/**
	 * 免费奖励游戏点击
	 */
	public static String callDoFreeRewardClick(JSONObject jsonObject) {
		BinlinFendeDexUnityPlayerActivity.thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// Without reward_app_id the SDK is not called and Unity receives no
					// DoSDKDoFreeRewardClickResult; only an error is logged.
					if (jsonObject.has("reward_app_id")) {
						String reward_app_id = jsonObject.getString("reward_app_id");
						AppUtils.doFreeRewardClick(BinlinFendeDexUnityPlayerActivity.thisActivity, reward_app_id, new ArgCallback<Boolean>() {
							@Override
							public void callback(Boolean isJumpSucceed) {
								LogUtil.Log(TAG, "callDoFreeRewardClick|isJumpSucced=" + isJumpSucceed);
								// This local shadows the method's jsonObject parameter and carries
								// only the isJumpSucceed result.
								JSONObject jsonObject=new JSONObject();
								try {
									jsonObject.put("isJumpSucceed", isJumpSucceed);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								UnityPlayer.UnitySendMessage(
										"GMBS4UnityGolbal",
										"DoSDKDoFreeRewardClickResult",
										jsonObject.toString());
							}
						});
					} else {
						LogUtil.LogError(TAG, "callDoFreeRewardClick|没有reward_app_id数据|jsonObject=" + String.valueOf(jsonObject));
					}
				} catch (Exception e) {
					LogUtil.LogError(TAG, "callDoFreeRewardClick|jsonObject=" + String.valueOf(jsonObject));
					e.printStackTrace();
				}
			}
		});
		return "{\"status\":\"ok\"}";
	}

	/**
	 * 领取免费奖励
	 */
	public static String callDoFreeRewardGet(JSONObject jsonObject) {
		BinlinFendeDexUnityPlayerActivity.thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (jsonObject.has("reward_app_id")) {
						String reward_app_id = jsonObject.getString("reward_app_id");
						// The SDK's resultJson is sent as is, without parsing or wrapping. A
						// missing reward_app_id means no result message at all.
						AppUtils.doFreeRewardGet(reward_app_id, new ArgCallback<String>() {
							@Override
							public void callback(String resultJson) {
								LogUtil.Log(TAG, "callDoFreeRewardGet|resultJson=" + resultJson);
								UnityPlayer.UnitySendMessage(
										"GMBS4UnityGolbal", 
										"DoSDKDoFreeRewardGetResult",
										resultJson);
							}
						});
					} else {
						LogUtil.LogError(TAG, "callDoFreeRewardGet|没有reward_app_id数据|jsonObject=" + String.valueOf(jsonObject));
					}
				} catch (Exception e) {
					LogUtil.LogError(TAG, "callDoFreeRewardGet|jsonObject=" + String.valueOf(jsonObject));
					e.printStackTrace();
				}
			}
		});
		return "{\"status\":\"ok\"}";
	}

}
