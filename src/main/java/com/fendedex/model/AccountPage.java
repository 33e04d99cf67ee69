package com.fendedex.model;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fendedex.sdk.r.R;
import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class AccountPage extends BasePage implements
		GoogleCalls.FriendsCallback, GoogleCalls.GoogleAccountCallback {
	
	static final Logger logger = LoggerFactory.getLogger(AccountPage.class);

	private boolean fbLoginEnabled = AppUtils.facebookEnabled && AppUtils.getFacebookCalls() != null;
	private boolean gplusLoginEnabled = AppUtils.googleEnabled && AppUtils.getGoogleCalls() != null;
	private boolean guestLoginEnabled = AppUtils.guestEnabled;

	private static boolean autoLoginRunning = false;
	
	private Dialog autoDialog;

	public AccountPage(int pageId, Activity activity, SdkDialog dialog, ProgressDialog progressDialog, Handler handler) {
		super(activity, pageId, dialog, progressDialog, handler);
	}

	@Override
	public final void setupView() {
		super.setupView();
		// 绑定监听器
		bindClickListener(R.id.login_btn);
		bindClickListener(R.id.register_btn);
		bindClickListener(R.id.register_btn);
		bindClickListener(R.id.guest_login);
		bindClickListener(R.id.fb_login);
		bindClickListener(R.id.auto_login);
		bindClickListener(R.id.setting);
		bindClickListener(R.id.gplus_login);
		
		logger.info("login onCreate 1");
		

		// 初始化数据
		String doAutoLogin = AppUtils.getSetting("auto_login",null);
		boolean doStatusFlag = false;
		if(doAutoLogin == null){
			AppUtils.setSetting("auto_login", "true");
			doStatusFlag = true;
		}else{
			doStatusFlag = "true".equalsIgnoreCase(doAutoLogin);
		}
		
		logger.info("login onCreate 2");
		String accountId = AppUtils.getSetting("accountid", "");
		String pwd = AppUtils.getSetting("password", "");

		((EditText) getDialog().findViewById(R.id.username_edit)).setText(accountId);
		((EditText) getDialog().findViewById(R.id.password_edit)).setText(pwd);
		((CheckBox) getDialog().findViewById(R.id.auto_login)).setChecked(doStatusFlag);

		// facebook配置
		getDialog().findViewById(R.id.fb_login).setVisibility(
				fbLoginEnabled ? View.VISIBLE : View.GONE);

		// Google login配置
		getDialog().findViewById(R.id.gplus_login).setVisibility(
				gplusLoginEnabled ? View.VISIBLE : View.GONE);

		// GUEST LOGIN BUTTON
		getDialog().findViewById(R.id.guest_login).setVisibility(
				guestLoginEnabled ? View.VISIBLE : View.GONE);

		logger.info("login onCreate 3");
		final AtomicInteger status = new AtomicInteger(0);
		try {
			status.set(Integer.parseInt(AppUtils.getSetting("AUTO_LOGIN_STATUS", "0")));
		} catch (Exception e) {
			logger.warn("Exception", e);
		}

		logger.debug("auto login status doStatusFlag:{} status:{} AppUtils.isAutoLogin():{}",doStatusFlag,status.get(),AppUtils.isAutoLogin());
		if(doStatusFlag && status.get() > 0 && AppUtils.isAutoLogin()){
			// 自动登录功能提示
			autoLoginRunning = true;
			AppUtils.onAutoLoginStarted();
			AutoLoginDialog adialog = new AutoLoginDialog(getActivity(), R.style.dialogTheme);
			logger.info("autoadialog created ........");
			autoDialog = adialog;
			logger.info("autoadialog ........{}",autoDialog.isShowing());
			adialog.show();
			logger.info("autoadialog ........{}",autoDialog.isShowing());

			// 2秒后自动执行上次的登录方式
			getHandler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if(autoLoginRunning){
						int clickId = 0;
						// 判断当前最后一次是自动登录的方式
						switch (status.get()) {
						case 1: // 帐号密码
							clickId = R.id.login_btn;
							break;
						case 2: // 游客
							clickId = R.id.guest_login;
							break;
						case 3: // facebook
							clickId = R.id.fb_login;
							break;
						case 4: // Google
							clickId = R.id.gplus_login;
							break;
						default:
							break;
						}
						if(autoDialog.isShowing()){
							autoDialog.cancel();
						}
						if (clickId > 0) {
							handleViewClick(clickId);
						}
					}
				}

			}, 2000);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		handleViewClick(id);
	}
	
	public final void handleViewClick(final int resId){
		logger.debug("view id:{}", resId);
		// 注册按钮
		if (resId == R.id.register_btn) {
			showMessage(RegisterClickListener.class.getName());
			// facebook第三方登陆
		} else if (resId == R.id.fb_login) {

			final boolean fbAutoLogin = "true".equalsIgnoreCase(AppUtils.getSetting("fb_login_do_auto", "true"));
			AppUtils.getFacebookCalls().login(getActivity(),Arrays.asList("email", "public_profile", "user_friends"),
					new FacebookCalls.LoginCallback() {
						@Override
						public void onSuccess(Object loginResult) {
							LoginResult result = ((LoginResult) loginResult);
							logger.info("facebook result:{}", result);

							getHandler().post(new Runnable(){

								@Override
								public void run() {
									getProgressDialog().show();
								}
								
							});
							
							AppUtils.getFacebookCalls().loadMe(new GraphRequest.GraphJSONObjectCallback() {

										@Override
										public void onCompleted(final JSONObject user, GraphResponse response) {
											logger.info("facebook user:{}", user);
											if (user == null) {
												getHandler().post(new Runnable() {
															@Override
															public void run() {
																Toast.makeText(getDialog().getContext(),R.string.network_fail,Toast.LENGTH_LONG).show();
																getProgressDialog().cancel();
															}
												     });
												return;
											}
											
											AppUtils.getExecutor().execute(new Runnable() {
												@Override
												public void run() {
													try {
														logger.debug("$Runnable.run() - start");
														JsonObject json = AccountServerApi.facebookSignIn(user.getString("id"), 
																        user.getString("name"), 
																        AccessToken.getCurrentAccessToken().getToken());
														if(fbAutoLogin){
															AppUtils.setSetting("fb_login_do_auto", "false");
															AppUtils.setSetting("auto_login", "true");
														}
														getHandler().post(new LoginResultTask(json, 3));
														logger.debug("$Runnable.run() - end");
													} catch (Exception ex) {
														logger.warn("Exception", ex);
														getHandler().post(new Runnable() {
															@Override
															public void run() {
																Toast.makeText(getDialog().getContext(),R.string.network_fail,Toast.LENGTH_LONG).show();
																getProgressDialog().cancel();
															}
												     });
													}
												}
											});
										}
									});
							AppUtils.getFacebookCalls().loadFriend(AppUtils.getFriendsCallback());
						}

						@Override
						public void onCancel() {
							logger.info("facebook onCancel");
						}

						@Override
						public void onError(FacebookException error) {
							logger.warn("facebook Exception", error);
							Toast.makeText(getDialog().getContext(),
									R.string.CODE_FB_LOGIN_FAIL,
									Toast.LENGTH_LONG).show();
						}
					});

			// 普通帐号登陆
		} else if (resId == R.id.login_btn) {
			final String username = ((EditText) getDialog().findViewById(R.id.username_edit)).getEditableText().toString();

			if (!GuestChecker.isNotEmpty(username)) {

				Toast.makeText(getDialog().getContext(), R.string.login_empty, Toast.LENGTH_LONG).show();

				if (getProgressDialog().isShowing()) {
					getProgressDialog().cancel();
				}

				return;
			}

			final String password = ((EditText) getDialog().findViewById(R.id.password_edit)).getEditableText().toString();

			if (!GuestChecker.isNotEmpty(password)) {

				Toast.makeText(getDialog().getContext(), R.string.login_empty, Toast.LENGTH_LONG).show();

				if (getProgressDialog().isShowing()) {
					getProgressDialog().cancel();
				}

				return;
			}

			if (!getProgressDialog().isShowing()) {
				getProgressDialog().show();
			}

			AppUtils.getExecutor().execute(new Runnable() {
				@Override
				public void run() {
					logger.debug("$Runnable.run() - start");
					JsonObject json = AccountServerApi.signIn(username, password);

					saveCredentials(username, password, json);

					getHandler().post(new LoginResultTask(json, 1));
					logger.debug("$Runnable.run() - end");
				}
			});
			// 游客模式
		} else if (resId == R.id.guest_login) {
			final boolean fromSaved;
			String lastGuestName = AppUtils.getSetting("guest_login", "");
			// 获取游客模式的登录的唯一标示
			if ("".equals(lastGuestName)) {
				lastGuestName = AppUtils.getDeviceId();
				fromSaved = false;
			} else {
				fromSaved = true;
			}

			if (lastGuestName == null || "".equals(lastGuestName)) {
				Toast.makeText(getDialog().getContext(),
						R.string.guest_login_error,
						Toast.LENGTH_LONG).show();
				return;
			}

			// 游客登陆名字
			final String name = lastGuestName;
			// 保存游客登陆id
			AppUtils.setSetting("guest_login", name);

			if (!getProgressDialog().isShowing()) {
				getProgressDialog().show();
			}
			
			AppUtils.getExecutor().execute(new Runnable() {
				@Override
				public void run() {
					logger.debug("$Runnable.run() - start");
					final JsonObject json = AccountServerApi.anonymousLogin(name);
					if(fromSaved){
						getHandler().post(new Runnable(){

							@Override
							public void run() {
								logger.debug("$Runnable.run() - start");
								if (getProgressDialog().isShowing()) {
									getProgressDialog().cancel();
								}
								if (json == null) {
									Toast.makeText(getDialog().getContext(),R.string.network_fail,Toast.LENGTH_LONG).show();
								} else {
									if(!json.has("code")){
										Toast.makeText(getDialog().getContext(),R.string.network_fail,Toast.LENGTH_LONG).show();
									}else{
										if(json.has("code") && json.get("code").getAsInt() == 1000){
											final AtomicInteger msgTimer = new AtomicInteger(10);
											final MessageDialog msgDialog = new MessageDialog(getActivity());
											msgDialog.setTitle(R.string.login_alt_title);
											msgDialog.setMessage(R.string.tip_guest_bind);
											msgDialog.setNegativeButton(R.string.tip_guest_gotogame, new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													msgDialog.cancel();
													new LoginResultTask(json, 2).run();
												}
											});
											msgDialog.setPositiveButton(R.string.login_label_binding, new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													msgDialog.cancel();
													showMessage(BindingPage.class.getName());
												}
											});
											msgDialog.show();
											
											Runnable msgRun = new Runnable(){
												@Override
												public void run() {
													if(msgDialog.isShowing()){
														if(msgTimer.get() > 0){
															try {
																TextView view = (TextView) msgDialog.findViewById(R.id.right_text);
																view.setText(msgTimer.get()+"s");
																msgTimer.decrementAndGet();
																getHandler().postDelayed(this, 1000);
															} catch (Exception e) {
																logger.warn("Exception", e);
															}
														}else{
															msgDialog.cancel();
															new LoginResultTask(json, 2).run();;
														}
													}
												}
											};
											getHandler().post(msgRun);
										} else if(!json.has("codeValue")){
											Toast.makeText(getDialog().getContext(),R.string.unknown_fail,Toast.LENGTH_LONG).show();
										}else{
											Toast.makeText(getDialog().getContext(),AppUtils.getCodeMessage(json.get("codeValue").getAsString())+"("+json.get("code").getAsInt()+")",Toast.LENGTH_LONG).show();
										}
									}
								}
								logger.debug("$Runnable.run() - end");
							}
							
						});;
					}else{
						AppUtils.setSetting("auto_login", "true");
						getHandler().post(new LoginResultTask(json, 2));
					}

					logger.debug("$Runnable.run() - end");
				}
			});

		} else if (resId == R.id.auto_login) {
			boolean flag = ((CheckBox) getDialog().findViewById(resId))
					.isChecked();
			logger.debug("auto login is:{}", flag);
			AppUtils.setSetting("auto_login", String.valueOf(flag));
		} else if (resId == R.id.setting) {
			showMessage(LoginBindingPage.class.getName());
		} else if (resId == R.id.gplus_login
				&& AppUtils.getGoogleCalls() != null) {
			AppUtils.getGoogleCalls().signIn(getActivity(), this);
		}
	}
	
	@Override
	public void postFriends(List<GoogleCalls.GoogleAccount> friends) {
		if (friends == null || friends.size() == 0) {
			return;
		}

		final List<JsonObject> list = new ArrayList<JsonObject>();
		for (GoogleCalls.GoogleAccount account : friends) {
			JsonObject obj = new JsonObject();
			obj.addProperty("id", account.getId());
			obj.addProperty("name", account.getDisplayName());
			obj.addProperty("third_party", LoginPlatform.GOOGLE.getCode());
			list.add(obj);
		}

		AppUtils.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				try {
					String json = new Gson().toJson(list);

					AppUtils.setSetting("FRIEND_STATUS_" + AppUtils.getUnid() + "_" + LoginPlatform.GOOGLE.getCode(), json);
					AccountServerApi.uploadFriends(AppUtils.getGoogleCalls().getAccount().getId(), json);
				} catch (Exception e) {
					logger.warn("Exception", e);
				}
			}
		});
	}

	@Override
	public void postGoogleAccount(final GoogleCalls.GoogleAccount account) {
		getHandler().post(new Runnable(){

			@Override
			public void run() {
				getProgressDialog().show();
			}
			
		});
		if(account == null){
			getHandler().post(new LoginResultTask(null, 4));
			return;
		}
		
		AppUtils.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				try {
					logger.debug("$Runnable.run() - start");
					final boolean fbAutoLogin = "true".equalsIgnoreCase(AppUtils.getSetting("gplus_login_do_auto", "true"));
					final JsonObject json = AccountServerApi.googlePlusSignIn(account.getId(), account.getDisplayName(), account.getEmail(),AppUtils.getDeviceId());
					if(fbAutoLogin){
						AppUtils.setSetting("gplus_login_do_auto", "false");
						AppUtils.setSetting("auto_login", "true");
					}
					getHandler().post(new LoginResultTask(json, 4));
					logger.debug("$Runnable.run() - end");
				} catch (Exception e) {
					logger.warn("Exception", e);
					getHandler().post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getDialog().getContext(),
									R.string.network_fail,
									Toast.LENGTH_LONG).show();
							getProgressDialog().cancel();
						}
					});
				}
			}
		});

	}

	@Override
	protected final void onLoaded() {
		if ( AppUtils.getGoogleCalls() != null) {
			AppUtils.getGoogleCalls().disconnect();
		}
	}
	
	final class AutoLoginDialog extends Dialog {
		public AutoLoginDialog(Context ctx, int theme) {
			super(ctx, theme);
			LayoutInflater lay = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			int layout = AppUtils.useDsLayout() ? R.layout.dssdk_auto_login : R.layout.sdk_auto_login;
			setContentView(lay.inflate(layout, null));

			setCanceledOnTouchOutside(false);
			setCancelable(false);

			final AutoLoginDialog instance = this;
			findViewById(R.id.cannel_auto_login).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					instance.cancel();
					autoLoginRunning = false;
				}
			});
		}
		
		@Override
		public final void cancel(){
			try {
				super.cancel();
			} catch (Exception e) {
				logger.warn("Exception", e);
			}
		}
		
		@Override
		public final void dismiss(){
			try {
				logger.info("autoadialog dismiss........{}",isShowing());
				super.dismiss();
			} catch (Exception e) {
				logger.warn("Exception", e);
			}
		}
		
		@Override
		public final void show(){
			try {
				logger.info("autoadialog x........{}",isShowing());
				super.show();
			} catch (Exception e) {
				logger.warn("Exception", e);
			}
		}
		
		@Override
		public final boolean onKeyDown(int keyCode, KeyEvent event) {
			// 系统按钮
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				cancel();
				autoLoginRunning = false;
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}

		
	}
}
