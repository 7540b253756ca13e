package com.obderen.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.obderen.ads.QueryParams;

import java.util.List;

/**
 * Helper for the retrieval of device parameters such as IMEI.
 * Also initializes the OpenUDID library, if it is enabled.
 */
public class ParameterBuilder {

	private static String openUdid;

	/**
	 * Initializes the Open UDID library for use with install ad requests.
	 * 
	 * Must not be called from the main UI thread; blocks for up to 3 seconds while OpenUDID initializes.
	 * 
	 * @param context Android Application context
	 */
	public static void initOpenUdid(Context context) throws IllegalAccessException {  

		// Throws a checked exception, so callers must handle IllegalAccessException.
		if (Looper.getMainLooper().getThread().equals(Thread.currentThread())) {        

			throw new IllegalAccessException("Cannot call init() from the main UI thread");
		}

		final String logTag = "ParameterBuilder";

		// Looper.prepare throws if the thread already has a looper, hence the check.
		if(Looper.myLooper() == null) { //android.os.looper not configured for current thread

			Looper.prepare();
		}

		if (!isOpenUdidEnabled(context)) {

			SdkLog.logInfo(logTag, "Open UDID has been disabled");

		} else {

			// Initialise OpenUDID
			org.openudid.a.a(context);

			// Block until OpenUDID has been inited by the found service
			int maxWaitMillis = 3000;
			// Polls every 10 ms for at most 3000 ms, about 300 sleeps.
			int waitIntervalMillis = 10;
			try {

				do {

					// True with 3000, 2000 and 1000 ms left, so this logs about once a second.
					if ((maxWaitMillis % 1000) == 0) {

						SdkLog.logVerbose(logTag, "UsageTrackingParameterBuilder.init() Sleeping...");
					}

					Thread.sleep(waitIntervalMillis);

					if (org.openudid.a.b()) {

						SdkLog.logDebug(logTag, "UDID initialized: " + org.openudid.a.a());
						break;
					}

					maxWaitMillis -= waitIntervalMillis;

				} while (maxWaitMillis > 0);

				// A success breaks before the decrement and leaves at least 10, so 0 means the
				// wait timed out.
				if (maxWaitMillis == 0) {

					SdkLog.logWarning(logTag, "Unable to get Open UDID: timeout reached.");
				}

			} catch (Exception e) {

				// An interrupted sleep or any library failure ends the wait, and the method still
				// returns normally.
				SdkLog.logDebug(logTag, "Error when retrieving Open UDID");
			}       
		}
	}

	//Parameter collection helpers
        private String getMacAddress(Context context) {

		// Each getter below returns null on any exception. Callers skip null or empty values.
		String macAddress = null;
		String logTag = "ParameterBuilder";

		try {

			WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

			WifiInfo wifiInf = wifiMan.getConnectionInfo();

			macAddress = wifiInf.getMacAddress();

		} catch (Exception ex) {

			SdkLog.logWarning(logTag, "Unable to get MAC. " + ex.getMessage());
		}

		return macAddress;
	}

	private String getPackageName(Context context) {

		String packageName = null;
		final String logTag = "ParameterBuilder";

		try {

			// Read from the application context. A null application context leaves the result
			// null.
			Context appContext = context.getApplicationContext();

			if (appContext != null) {

				packageName = appContext.getPackageName();    
			}           

		} catch (Exception ex) {

			SdkLog.logDebug(logTag, "Unable to get package name. " + ex.getMessage());
		}

		return packageName;
	}

	private String getDeviceId(Context context) {

		String deviceId = null;
		String logTag = "ParameterBuilder";

		try {
                
			// Without the phone state permission this throws SecurityException, which is caught
			// below.
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		    
			deviceId = telephonyManager.getDeviceId();
                
		} catch (Exception ex) {

			SdkLog.logWarning(logTag, "Unable to get IMEI/ESN. " + ex.getMessage());
		}

		return deviceId;
	}

	private String getAndroidId(Context context) {

		String androidId = null;
		String logTag = "ParameterBuilder";

		try {

			androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

		} catch (Exception ex) {

			SdkLog.logWarning(logTag, "Unable to get Android ID. " + ex.getMessage());
		}

		return androidId;
	}       

	/**
	 * Returns true only when no service handles "<package>.OPENUDIDOPTOUT" and at least one
	 * service handles "org.OpenUDID.GETUDID".
	 */
	private static boolean isOpenUdidEnabled(Context context) {

		boolean enabled = false;
		String optOutAction = String.format("%s.OPENUDIDOPTOUT", context.getPackageName());
		Intent optOutIntent = new Intent(optOutAction);
		List<ResolveInfo> optOuts = context.getPackageManager().queryIntentServices(optOutIntent, 0);    
        
		if (optOuts.size() > 0) {

			SdkLog.logInfo("ParameterBuilder", "OpenUDID opt-out found - OpenUDID disabled");

		} else {

			Intent openUdidIntent = new Intent("org.OpenUDID.GETUDID");
			List<ResolveInfo> openUdids = context.getPackageManager().queryIntentServices(openUdidIntent, 0);

			if (openUdids.size() > 0) {

				enabled = true;                    
			}    
		}

		return enabled;    
	}

	/**
	 * Gets the OpenUDID from the OpenUDID library, initializing it if needed.
	 * 
	 * @param context
	 * @return          Open UDID identifier
	 */
	private String getOpenUdid(Context context) {

		// Held statically once non-null and never rechecked after that. While disabled, this
		// returns null and checks again on each call.
		if (openUdid == null) {
            
			if (isOpenUdidEnabled(context)) {

				if(!org.openudid.a.b()) {
                    
					org.openudid.a.a(context);
				}
                    
				openUdid = org.openudid.a.a();
			}                
		}

		return openUdid;
	}

	/**
	 * Builds install tracking parameters from the device, like the Open UDID, together with the referrer.
	 * 
	 * @param context    Android activity context. Must not be null.
	 * @param referrer   Campaign data from the install flow; may be null.
	 * @return           Install data packaged into QueryParams.
	 */
	public QueryParams buildInstallParameters(Context context, String referrer) {

		final QueryParams queryParams = new QueryParams();
		final String logTag = "ParameterBuilder";

		// Only null is skipped. An empty referrer is still added.
		if(referrer != null) {

			queryParams.add("referrer", referrer);
		}

		String androidId = getAndroidId(context);

		// Each identifier is added only when non-null and non-empty. Missing ones are logged and
		// left out.
		if (androidId != null && androidId.length() > 0) {

			queryParams.add("androidId", androidId);

		} else {

			SdkLog.logDebug(logTag, "Android ID is not available");    
		}

		String handsetId = getDeviceId(context);

		if (handsetId != null && handsetId.length() > 0) {

			queryParams.add("handsetId", handsetId);

		} else {

			SdkLog.logDebug(logTag, "IMEI/ESN is not available");
		}

		String macAddress = getMacAddress(context);

		if (macAddress != null && macAddress.length() > 0) {

			queryParams.add("macAddress", macAddress); 

		} else {

			SdkLog.logDebug(logTag, "MAC Address is not available");    
		}        

		String packageName = getPackageName(context);

		if (packageName != null && packageName.length() > 0) {

			queryParams.add("packageName", packageName);

		} else {

			SdkLog.logDebug(logTag, "Package Name is not available");
		}

		String udid = getOpenUdid(context);

		if (udid != null && udid.length() > 0) {

			queryParams.add("udid", udid);

		} else {

			SdkLog.logDebug(logTag, "Open UDID is not available");
		}

		return queryParams;
	}    

	/**
	 * Builds parameters from install tracking and settings parameters on the device like Open UDID.
	 * 
	 * @param context  Android activity context. Must not be null.
	 * @return         Packaged data for ad requests.
	 */
	public QueryParams buildUsageParameters(Context context) {

		final QueryParams queryParams = new QueryParams();
		final String logTag = "ParameterBuilder";

		String androidId = getAndroidId(context);

		if (androidId != null && androidId.length() > 0) {

			queryParams.add("androidId", androidId);  

		} else {

			SdkLog.logDebug(logTag, "Android ID is not available");
		}

		String handsetId = getDeviceId(context);

		if (handsetId != null && handsetId.length() > 0) {

			queryParams.add("handsetId", handsetId);

		} else {

			SdkLog.logDebug(logTag, "IMEI/ESN is not available");
		}

		String macAddress = getMacAddress(context);

		if (macAddress != null && macAddress.length() > 0) {

			queryParams.add("macAddress", macAddress);

		} else {

			SdkLog.logDebug(logTag, "MAC Address is not available");
		}        

		String udid = getOpenUdid(context);

		if (udid != null && udid.length() > 0) {

			queryParams.add("udid", udid);

		} else {

			SdkLog.logDebug(logTag, "Open UDID is not available");
		}

		return queryParams;
	}
}
