/*
 * Holds the fields of one channel login and mirrors most setter writes into the process-wide
 * LoginResultCopy singleton, so the latest channel id, action, user id and token can be read
 * without this instance. Region and setExtInfo are not mirrored. On its first call, getExtInfo
 * appends a device code to extInfo and then pushes the result to the copy. Later calls return the
 * stored value unchanged, so that first read decides what the copy holds for extInfo.
 */
package com.dalritra.sdk.upay_inland.base.upaytopbean;

import com.dalritra.sdk.upay_inland.base.commonparams.UPayGameGloableParams;
import com.dalritra.sdk.upay_inland.base.core.UPayGameStaticsImpl;
import com.dalritra.sdk.upay_inland.base.upaytopcore.LogHelper;

public class LoginResult {

	private String channelId = "";
	private String channelAction = "";
	private String userId = "";
	private String token = "";
	private String extInfo = "";
	private String region = "";
	/**
	 * Stays true until the first getExtInfo call, and nothing sets it back. A value passed to
	 * setExtInfo after that first read is returned as is, with no device suffix.
	 */
	private boolean isFristIn = true;
	
	

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getExtInfo() {
		LogHelper.out(
				"LoginResult>---getExtInfo>---devuser,", UPayGameGloableParams.context);
		if(isFristIn){
			// With extInfo "abc" and device code D, the result is "abc_#D". An empty extInfo gives
			// "_#D".
			extInfo = extInfo+"_#"+new UPayGameStaticsImpl().getDeviceCode(UPayGameGloableParams.context);
			LogHelper.out("LoginResult>---getExtInfo>---扩展字段 ： ", extInfo);
			// This is the only place where extInfo reaches the copy, because setExtInfo writes
			// only this instance.
			LoginResultCopy.getLoginResultInstance().setExtInfo(extInfo);
			isFristIn = false;
		}
		
		return extInfo;
	}

	public void setExtInfo(String extInfo) {
		try {
			this.extInfo = extInfo;
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getChannelAction() {
		return channelAction;
	}

	public void setChannelAction(String channelAction) {
		this.channelAction = channelAction;
		LoginResultCopy.getLoginResultInstance().setChannelAction(channelAction);
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
		LoginResultCopy.getLoginResultInstance().setUserId(userId);
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
		LoginResultCopy.getLoginResultInstance().setToken(token);
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
		LoginResultCopy.getLoginResultInstance().setChannelId(channelId);
	}

	public static class LoginResultCopy {

		private String channelId = "";
		private String channelAction = "";
		private String userId = "";
		private String token = "";
		private String extInfo = "";
		
		/**
		 * Created eagerly and shared by every LoginResult, so when several instances exist, the
		 * last write to each field wins.
		 */
		private static final LoginResultCopy instance = new LoginResultCopy();
		
		public static LoginResultCopy getLoginResultInstance(){
			return instance;
		}
		
		public String getExtInfo() {
			return extInfo;
		}

		public void setExtInfo(String extInfo) {
			try {
				this.extInfo = extInfo;
			
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public String getChannelAction() {
			return channelAction;
		}

		public void setChannelAction(String channelAction) {
			this.channelAction = channelAction;
		}

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public String getToken() {
			return token;
		}

		public void setToken(String token) {
			this.token = token;
		}

		public String getChannelId() {
			return channelId;
		}

		public void setChannelId(String channelId) {
			this.channelId = channelId;
		}

	}
}
