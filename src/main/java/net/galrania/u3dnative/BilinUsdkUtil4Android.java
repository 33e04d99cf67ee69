/*
 * Static entry points Unity calls for the channel SDK. Login, logout, role-data submission and
 * payment are forwarded to the static BilinUsdkUnityPlayerActivity.thisActivity; when that
 * reference is null, only a notice goes to makeText. Each method returns a fixed string whatever
 * happens, so Unity cannot learn from the return value whether the call worked. JSON errors in the
 * data and pay calls are sent back to Unity through UnitySendMessage to the "DoUsdkCommonLog"
 * method of the "GMBS4UnityGolbal" object.
 */
package net.galrania.u3dnative;

import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import net.galrania.u3dnative.usdk.BilinUsdkUnityPlayerActivity;

import org.json.JSONObject;

/**
 * 这里都是安卓自管理的一些浮云工具类
 *
 */
public class BilinUsdkUtil4Android {
	private static String TAG = "BilinUsdkUtil4Android";
	
	public static void makeText(String toastStr, int duration){
		;
	}
	
	public static void makeTextBak(final String toastStr, final int duration){
		
		if(net.galrania.u3dnative.usdk.BilinUsdkUnityPlayerActivity.thisActivity!=null){
			// Toast must be created on the UI thread, while Unity calls arrive on another thread,
			// so the toast is posted through runOnUiThread.
			net.galrania.u3dnative.usdk.BilinUsdkUnityPlayerActivity.thisActivity.runOnUiThread(new Runnable() {
				public void run() {
					Toast t = Toast.makeText(net.galrania.u3dnative.usdk.BilinUsdkUnityPlayerActivity.thisActivity, toastStr, duration);
					t.show();
				}
			});
		} else{
			// Without the activity there is no context to build a Toast, so only a log line is
			// written.
			Log.i(TAG,"没初始化 BilinUsdkUnityPlayerActivity, 不能显示Toast");
		}
		
	}
	
	public static String callUsdkInit(String paramStr){
		makeText("callUsdkInit 收到Unity的调用", 2);
		
		return "null callUsdkInit";
	}
	
	public static String callUsdkLogin(String paramStr){
		makeText("callUsdkLogin 收到Unity的调用", 2);
		
		if(net.galrania.u3dnative.usdk.BilinUsdkUnityPlayerActivity.thisActivity!=null){
			net.galrania.u3dnative.usdk.BilinUsdkUnityPlayerActivity.thisActivity.doLogin();
		} else{
			makeText("没初始化 BilinUsdkUnityPlayerActivity, 不能登录", 2);
		}
		
		return "null callUsdkLogin";
	}
	
	public static String callUsdkLogout(String paramStr){
		makeText("callUsdkLogout 收到Unity的调用", 2);
		
		if(net.galrania.u3dnative.usdk.BilinUsdkUnityPlayerActivity.thisActivity!=null){
			net.galrania.u3dnative.usdk.BilinUsdkUnityPlayerActivity.thisActivity.doLogout();
		} else{
			makeText("没初始化 BilinUsdkUnityPlayerActivity, 不能退出", 2);
		}
		
		return "null callUsdkLogout";
	}
	
	public static String callUsdkReg(String paramStr){
		makeText("callUsdkReg 收到Unity的调用", 2);
		
		return "null callUsdkReg";
	}
	
	public static String callUsdkSumitChannelData(String paramStr){
		makeText("callSumitChannelData 收到Unity的调用", 2);

		if(net.galrania.u3dnative.usdk.BilinUsdkUnityPlayerActivity.thisActivity!=null){
			
			try {
				// Every field below must be present; getString turns numbers into text (for
				// example, "roleLevel": 5 reads as "5"), and a missing key throws before anything
				// is submitted.
				JSONObject mJSON = new JSONObject(paramStr);
				
				String roleId = mJSON.getString("roleId"); // 角色ID
				String roleName = mJSON.getString("roleName"); // 角色名
				String roleLevel = mJSON.getString("roleLevel"); // 角色等级
				String zoneId = mJSON.getString("zoneId"); // 区id
				String zoneName = mJSON.getString("zoneName"); // 区名称
				String balance = mJSON.getString("balance"); // 当前拥有货币数量
				String vip = mJSON.getString("vip"); // vip等级
				String partyName = mJSON.getString("partyName"); // 帮派名称
				String createTime = mJSON.getString("createTime");// 角色创建时间
				// getInt accepts a JSON number or a numeric string, such as 1 or "1"; any other
				// value throws and ends in the catch.
				int tag = mJSON.getInt("tag");
				
				net.galrania.u3dnative.usdk.BilinUsdkUnityPlayerActivity.thisActivity.sumitChannelData(tag, roleId, roleName, roleLevel, zoneId, zoneName, balance, partyName, vip, createTime);
			}catch (Exception e) {
				e.printStackTrace();
				// The method name and a "|" prefix the exception text so the Unity log shows which
				// call failed.
				UnityPlayer.UnitySendMessage("GMBS4UnityGolbal", "DoUsdkCommonLog", "callUsdkSumitChannelData|"+e.toString());
			}
		} else{
			makeText("没初始化 BilinUsdkUnityPlayerActivity, 不能提交渠道信息", 2);
		}
		
		
		return "null callSumitChannelData";
	}
	
	
	public static String callUsdkSumbitChannelDataForTaiqi_Taiwan_Hongkong_Macao(String paramStr){
		makeText("callUsdkSumbitChannelDataForTaiqi_Taiwan_Hongkong_Macao 收到Unity的调用", 2);

		if(net.galrania.u3dnative.usdk.BilinUsdkUnityPlayerActivity.thisActivity!=null){
			
			try {
				JSONObject mJSON = new JSONObject(paramStr);
				// The parsed object is passed on whole; this method checks no fields and leaves
				// that to the activity method.
				net.galrania.u3dnative.usdk.BilinUsdkUnityPlayerActivity.thisActivity.callUsdkSumbitChannelDataForTaiqi_Taiwan_Hongkong_Macao(mJSON);
			}catch (Exception e) {
				e.printStackTrace();
				UnityPlayer.UnitySendMessage("GMBS4UnityGolbal", "DoUsdkCommonLog", "callUsdkSumbitChannelDataForTaiqi_Taiwan_Hongkong_Macao|"+e.toString());
			}
		} else{
			makeText("没初始化 BilinUsdkUnityPlayerActivity, 不能提交渠道信息", 2);
		}
		
		
		return "null callUsdkSumbitChannelDataForTaiqi_Taiwan_Hongkong_Macao";
	}
	
	
	
	public static String callUsdkPay(String payParams){
		// The raw parameter text is logged before parsing, so it is recorded even when parsing
		// fails.
		Log.i(TAG, "callUsdkPay|paramJson=" + payParams);
		makeText("callPayString 收到Unity的调用", 2);
		
		if(net.galrania.u3dnative.usdk.BilinUsdkUnityPlayerActivity.thisActivity!=null){
			try {
				JSONObject paramsObj = new JSONObject(payParams);
				
				String userId = paramsObj.getString("userId");
				String goodsName = paramsObj.getString("goodsName");
				// "amount" is read as text and then parsed, so "6.00" and the number 6 both give
				// 6.0; text that is not a number throws NumberFormatException, which the catch
				// below handles.
				double amount = Double.parseDouble(paramsObj.getString("amount")) ;
				String noticeUrl = paramsObj.getString("noticeUrl");
				String markMsg = paramsObj.getString("markMsg");
				String productId = paramsObj.getString("productId"); //游戏内计费点id
				String priceDesc = paramsObj.getString("priceDesc");
				String appName = paramsObj.getString("appName");
				String cpName = paramsObj.getString("cpName");  //厂商名称
				
				net.galrania.u3dnative.usdk.BilinUsdkUnityPlayerActivity.thisActivity.doPay(userId,
						noticeUrl,
						productId,
						priceDesc, 
						goodsName, 
						markMsg, 
						amount,
						appName,
						cpName
						);
			}catch (Exception e) {
				e.printStackTrace();
				// Here the whole raw parameter string is put directly in front of the exception
				// text, with no separator.
				UnityPlayer.UnitySendMessage("GMBS4UnityGolbal", "DoUsdkCommonLog", payParams+""+e.toString());
			}
			
		} else{
			makeText("没初始化 BilinUsdkUnityPlayerActivity, 不能退出", 2);
		}
		
		return "null callSumitChannelData";
	}
	
}
