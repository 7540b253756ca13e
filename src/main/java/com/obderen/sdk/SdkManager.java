package com.obderen.sdk;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

/**
 * Loads the configuration settings for connecting to the back ends.
 * 
 * Java singleton design.
 */
public class SdkManager {

	private static SdkManager instance;

	private String loyalUserUrl;
	private String adServerUrl;
	private String appWallUrl;
	private String installTrackingUrl;
	private String activeDataUrl;
	private ParameterBuilder paramBuilder = new ParameterBuilder();
	/**
	 * Shared by every AppWallDisplay this class creates, so markup cached in one call serves later
	 * displayWall calls.
	 */
	private final AppWallMarkupCache markupCache = new AppWallMarkupCache();
	private final InterstitialCache interstitialCache = new InterstitialCache();
	private int siteId;
	private boolean optOutEnabled = false;
	private boolean cacheIndicatorEnabled = false;
	private boolean hwAccelEnabled = true;

	/**
	 * Reads the back-end URLs from a classpath properties file. A missing or blank key falls back
	 * to its own default. Any exception resets all four URLs to defaults, even those already read.
	 */
	private SdkManager() {

		URL obderenConfigURL = SdkManager.class.getResource("/com/obderen/config/ObderenConfig.properties");
		Properties obderenConfigProperties = new Properties();
		InputStream propertyStream = null;

		try {

			// getResource returns null when the file is absent, so this throws
			// NullPointerException and the catch applies the defaults.
			propertyStream = obderenConfigURL.openStream();
			obderenConfigProperties.load(propertyStream);

			appWallUrl = obderenConfigProperties.getProperty("appwall.url");

			if (appWallUrl == null || appWallUrl.trim().equals("")) {

				appWallUrl = "http://discoverapps.example/";
			}
			
			adServerUrl = obderenConfigProperties.getProperty("adserver.url");

			if (adServerUrl == null || adServerUrl.trim().equals("")) {

				adServerUrl = "http://ads.example/";
			}

			loyalUserUrl = obderenConfigProperties.getProperty("loyal.user.url");

			if (loyalUserUrl == null || loyalUserUrl.trim().equals("")) {

				loyalUserUrl = "http://sdkdata.example/";
			}

			installTrackingUrl = obderenConfigProperties.getProperty("install.tracking.url");

			if (installTrackingUrl == null || installTrackingUrl.trim().equals("")) {

				installTrackingUrl = "https://ads.example/";
			}

			// activeDataUrl always mirrors loyalUserUrl.
			activeDataUrl = loyalUserUrl;

		} catch (Exception ex) {

			SdkLog.logError("com.obderen.sdk", "Property initialization error: " + ex.getMessage());
			SdkLog.logInfo("com.obderen.sdk", "Using default production servers for Acme configuration");

			appWallUrl = "http://discoverapps.example/";
			adServerUrl = "http://ads.example/";
			loyalUserUrl = "http://sdkdata.example/";
			installTrackingUrl = "https://ads.example/";
			activeDataUrl = loyalUserUrl;

		} finally {

			if (propertyStream != null) {

				try {

					propertyStream.close();

				} catch (IOException e) {

					SdkLog.logWarning("com.obderen.sdk", "Unable to close properties stream. " + e.getMessage());
				}
			}
		}
	}    

	/**
	 * Gets the service provider for managing AppWall and Interstitial ad units.
	 * 
	 * @return Singleton instance of the service provider.
	 */
	public static synchronized SdkManager getInstance() {

		// Created lazily. The synchronized method stops two threads from each building an
		// instance.
		if(instance == null) {        

			instance = new SdkManager();
		}

		return instance;
	}

	/**
	 * Sets the siteId for AppWall requests.
	 * 
	 * The siteId must be greater than 0 before the AppWall is displayed or cached, otherwise an
	 * IllegalStateException is thrown. Once set, the siteId will be included in AppWall requests.
	 * 
	 * @param siteId Site ID.
	 */
	public void setSiteId(int siteId) {

		// Copied into each AppWallDisplay when it is created. RequestFactory also reads it from
		// here when building requests.
		this.siteId = siteId;
	}

	/**
	 * Background fetching and caching the Markup content.
	 * 
	 * @param context must be a valid Android context.
	 */
	public void cacheAppWall(Context context) {

		// A fetch needs only the siteId and the cache, so the base URL and display flags are not
		// set here.
		AppWallDisplay appWallDisplay = new AppWallDisplay();
		appWallDisplay.setSiteId(this.siteId);
		appWallDisplay.setMarkupCache(this.markupCache);
		appWallDisplay.cacheAppWall(context);
	}

	/**
	 * Displays the AppWall in the screen format specified by the mandatory DisplayType param.
	 * 
	 * Valid cached markup is used if present, otherwise the AppWall is loaded from its request URL.
	 * 
	 * @param context must be a valid Android activity context. 
	 * @param displayType Fullscreen or popup screen display type. See DisplayType enum for details.
	 */
	public void displayWall(Context context, DisplayType displayType) {

		AppWallDisplay appWallDisplay = new AppWallDisplay();
		appWallDisplay.setSiteId(this.siteId);
		appWallDisplay.setBaseUrl(this.appWallUrl);
		appWallDisplay.setMarkupCache(this.markupCache);
		appWallDisplay.setCacheIndicatorEnabled(this.cacheIndicatorEnabled);
		appWallDisplay.setHwAccelEnabled(this.hwAccelEnabled);
		appWallDisplay.displayWall(context, displayType);     
	}
	
	/**
	* Clears the AppWall and Interstitial caches.
	*/
	public void clearCaches() {
    
		// invalidate also cancels the pending expiry, so no refresh fetch follows a clear.
		markupCache.invalidate();
		interstitialCache.clear(); 

		SdkLog.logInfo("com.obderen.sdk", "AppWall and interstitial cache cleared");
	}
	
	public int getSiteId() {

		return siteId;
	}

	String getAppWallUrl() { 

		return appWallUrl; 
	}

	String getInstallTrackingUrl() { 

		return installTrackingUrl; 
	}

	public String getAdServerUrl() {

		return adServerUrl;
	}
}
