/*
 * Exposes static entry points that Unity calls with a JSON parameter string and that return a
 * string. Each one parses the parameter and reads any named fields, then calls the method of the
 * same name on BilinLocalUtil4AndroidImpl and returns that JSON object's text. Every step sits in
 * a catch-all block, so bad JSON, a missing key or a failure inside the Impl is printed and
 * swallowed. In that case the caller gets a fixed value: "NULL" for the info and clipboard
 * methods, and an empty string for the CG and unpack methods. No state is kept here.
 */
package net.galrania.u3dnative;

import org.json.JSONObject;

/**
 * 有关主工程的函数在这里。
 *
 */
public class BilinLocalUtil4Android {
	private static String TAG = "BilinLocalUtil4Android";
	
	// ================================= 等待被 Unity 调用的函数，都要转调 BilinLocalUtil4AndroidImpl =======================================================
	
	public static String GetSystemInfo(String paramJson){
		// Returned when parsing, the "key" lookup or the Impl call throws; for example, the input
		// {} makes getString("key") throw a JSONException, so "NULL" comes back.
		String rs = "NULL";
		
		try {
			JSONObject paramObj = new JSONObject(paramJson);
			String key = paramObj.getString("key");
			// The JSON object the Impl builds for this key is serialized whole as the reply.
			JSONObject rsObj = BilinLocalUtil4AndroidImpl.GetSystemInfo(key);
			rs = rsObj.toString();
		} catch (Exception e){
			e.printStackTrace();
		}
    	
		return rs;
	}

	/**
	 * Requires a boolean "needApkMd5"; if the key is missing or holds a value org.json cannot read
	 * as a boolean, the call throws and returns "NULL" without calling the Impl.
	 */
	public static String GetAppInfo(String paramJson) {
		String r = "NULL";
		
		try {
			JSONObject jos=new JSONObject(paramJson);
			boolean needApkMd5 = jos.getBoolean("needApkMd5");
			JSONObject o = BilinLocalUtil4AndroidImpl.GetAppInfo(needApkMd5);
			r = o.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return r;
	}

	public static String GetDeviceModel(String paramJson) {
		String r = "NULL";

		try {
			// No field is read, but parsing still runs, so a parameter that is not a JSON object
			// (such as the text abc) lands in the catch and returns "NULL" before the Impl is
			// called.
			JSONObject jos=new JSONObject(paramJson);
			JSONObject o = BilinLocalUtil4AndroidImpl.GetDeviceModel();
			r = o.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return r;
	}
	
	public static String GetDeviceIMEI(String paramJson) {
		String r = "NULL";

		try {
			JSONObject jos=new JSONObject(paramJson);
			JSONObject o = BilinLocalUtil4AndroidImpl.GetDeviceIMEI();
			r = o.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return r;
	}

	public static String GetDeviceWifiMac(String paramJson) {
		String r = "NULL";

		try {
			JSONObject jos=new JSONObject(paramJson);
			JSONObject o = BilinLocalUtil4AndroidImpl.GetDeviceWifiMac();
			r = o.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return r;
	}
	
	public static String GetDeviceIDFA(String paramJson) {
		String r = "NULL";

		try {
			JSONObject jos=new JSONObject(paramJson);
			JSONObject o = BilinLocalUtil4AndroidImpl.GetDeviceIDFA();
			r = o.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return r;
	}
	
	public static String GetDeviceIDFV(String paramJson) {
		String r = "NULL";

		try {
			JSONObject jos=new JSONObject(paramJson);
			JSONObject o = BilinLocalUtil4AndroidImpl.GetDeviceIDFV();
			r = o.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return r;
	}
	
	public static String GetDeviceLocalUUID(String paramJson) {
		String r = "NULL";

		try {
			JSONObject jos=new JSONObject(paramJson);
			JSONObject o = BilinLocalUtil4AndroidImpl.GetDeviceLocalUUID();
			r = o.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return r;
	}

	public static String GetLocaleLanguageCode(String paramJson) {
		String r = "NULL";

		try {
			JSONObject jos=new JSONObject(paramJson);
			JSONObject o = BilinLocalUtil4AndroidImpl.GetLocaleLanguageCode();
			r = o.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return r;
	}
	
	public static String GetLocaleCountryCode(String paramJson) {
		String r = "NULL";

		try {
			JSONObject jos=new JSONObject(paramJson);
			JSONObject o = BilinLocalUtil4AndroidImpl.GetLocaleCountryCode();
			r = o.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return r;
	}
	
	public static String GetLocaleCurrencyCode(String paramJson) {
		String r = "NULL";

		try {
			JSONObject jos=new JSONObject(paramJson);
			JSONObject o = BilinLocalUtil4AndroidImpl.GetLocaleCurrencyCode();
			r = o.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return r;
	}

	public static String GetAppSginStr(String paramJson) {
		String r = "NULL";

		try {
			JSONObject jos=new JSONObject(paramJson);
			JSONObject o = BilinLocalUtil4AndroidImpl.GetAppSginStr();
			r = o.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return r;
	}
	
	public static String GetTextFromClipboard(String paramJson){
		String r = "NULL";

		try {
			JSONObject jos=new JSONObject(paramJson);
			JSONObject o = BilinLocalUtil4AndroidImpl.GetTextFromClipboard();
			r = o.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return r;
	}
	
	public static String SetTextToClipboard(String paramJson){
		String r = "NULL";

		try {
			JSONObject jos=new JSONObject(paramJson);
			// "text" is required; if it is missing, getString throws before the clipboard is
			// touched, so nothing is written and "NULL" is returned.
			String paramStr = jos.getString("text");
			JSONObject o = BilinLocalUtil4AndroidImpl.SetTextToClipboard(paramStr);
			r = o.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return r;
	}
	
	public static String GetCgFinishFlag(String paramJson){
		// From here on the failure value is an empty string rather than "NULL", so Unity code
		// calling the CG and unpack methods must test for "".
		String r = "";

		try {
			JSONObject jos=new JSONObject(paramJson);
			JSONObject o = BilinLocalUtil4AndroidImpl.GetCgFinishFlag();
			r = o.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return r;
	}
	
	public static String PlayCgLoop(String paramJson){
		String r = "";

		try {
			JSONObject jos=new JSONObject(paramJson);
			JSONObject o = BilinLocalUtil4AndroidImpl.PlayCgLoop();
			r = o.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return r;
	}
	
	public static String GetUnZipBilinResFlag(String paramJson){
		String r = "";

		try {
			JSONObject jos=new JSONObject(paramJson);
			JSONObject o = BilinLocalUtil4AndroidImpl.GetUnZipBilinResFlag();
			r = o.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return r;
	}
	
	public static String unZipBilinRes(String paramJson){
		String r = "";

		try {
			JSONObject jos=new JSONObject(paramJson);
			
			// Both keys are read before the Impl call, so if either is missing nothing is unpacked
			// and "" is returned.
			String resFileName = jos.getString("resFileName");
			String unZipedPath = jos.getString("unZipedPath");
			
			JSONObject o = BilinLocalUtil4AndroidImpl.unZipBilinRes(resFileName, unZipedPath);
			r = o.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return r;
	}
	
	
	
}
