package com.renrolia.ads;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The class managing showing and loading of interstitials and banners.
 */
public class AdsManager implements Runnable {

    // Whether the current SDK version supports tracking or not. 1.5 doesn't.
    static final boolean trackingEnabled;
    // Whether the advertising services are enabled or not. They're disabled for Nextel.
    static boolean adsEnabled;
    // The currently used instance of the AdsManager. Set upon creation, reset upon destruction.
    static AdsManager instance;
    // Reference to the activity the banners/interstitials are displayed at.
    static AdsServingActivity activity;
    static public boolean enabled = true;

    // Amount of the total failures on the banner caching
    private static int bannerFailures = 0;
    // Amount of the total failures on the interstitial caching
    private static int interstitialFailures = 0;
    /**
     * Read from the "provider_id" meta-data entry. When the entry is absent it is -1, which falls
     * to the default branch and disables ads.
     */
    private static int providerId;
    // Amount of milliseconds between reloading of the banner.
    static int bannerRetryDelay = 2000;
    // Amount of milliseconds between reloading of the interstitial.
    static int interstitialRetryDelay = 2000;
    // Whether the interstitial is loaded or not.
	static boolean interstitialLoaded = false;
    // Whether the banner is cached or not.
	static boolean bannerCached = false;
    // Whether banners are active; reloads are only retried while this is set.
    private static boolean bannerActive = false;
    // Whether the interstitial should be shown or not
    private static volatile boolean interstitialPending = false;
    // The currently serving advertising provider
    AdProvider provider;

	/**
	 * Banner states. HIDDEN is the starting state. SHOULD_SHOW and SHOULD_HIDE are requests
	 * handled by pollAds, and the UI tasks set SHOWN and HIDDEN.
	 */
	static final int AD_STATE_HIDDEN = 4;
    static final int AD_STATE_SHOULD_SHOW = 1;
    static final int AD_STATE_SHOWN = 2;
    static final int AD_STATE_SHOULD_HIDE = 3;
    static final int AD_STATE_CACHED = 5;

	static volatile int bannerState = AD_STATE_HIDDEN;
	
	static {
		// Both flags are fixed once per process, before any instance exists, from the OS release
		// string and a class probe.
		trackingEnabled = isModernSdk();
		adsEnabled = checkNextel();
	}
	
	/**
	 * Reads the provider from the application meta-data and starts the polling thread. If the
	 * meta-data is missing or unreadable, ads are disabled. The thread is started in every case;
	 * when ads are disabled, its loop exits at once.
	 */
	private AdsManager(AdsServingActivity ctx) {
        activity = ctx;
        try {
            // metaData is null when the application declares no meta-data entries.
            Bundle metaData = activity.getPackageManager().getApplicationInfo(
                    activity.getPackageName(), PackageManager.GET_META_DATA).metaData;

            if (metaData != null) {
                providerId = metaData.getInt("provider_id", -1);
                switch (providerId) {
                    case 0:
                        initObderen(metaData);
                        break;
                    case 1:
                        initAmobee();
                        break;
                    case 2:
                        initInneractive();
                        break;
                    case 3:
                        initAirpush();
                        break;
                    case 4:
                        // Here no ad service will be used, only GA
                        adsEnabled = false;
                        break;
                    case 5:
                        initStartApp(metaData);
                        break;
                    case 6:
                        initTappx(metaData);
                        break;
                    case 7:
                        initAdMob(metaData);
                        break;
                    default:
                        System.out.println("Incorrect provider. Only GA will be activated.");
                        adsEnabled = false;
                        break;
                }
            } else {
                adsEnabled = false;
                Logger.getLogger(AdsManager.class.getName()).log(Level.WARNING,
                        "Cannot load metadata, disabling advertising services");
            }
        } catch (PackageManager.NameNotFoundException e) {
            adsEnabled = false;
            Logger.getLogger(AdsManager.class.getName()).log(Level.SEVERE,
                    "Provider's ID was not loaded", e);
        }
        // Set before the thread starts, whose loop runs only while instance is set.
        instance = this;
        (new Thread(this)).start();

        if (!adsEnabled) {
            System.out.println("KAPM: Disabled advertising services");
            Logger.getLogger(AdsManager.class.getName()).log(Level.INFO,
                    "Disabled advertising services");
        }
        if (!trackingEnabled) {
            System.out.println("KAPM: Disabled tracking services");
            Logger.getLogger(AdsManager.class.getName()).log(Level.INFO,
                    "Disabled tracking services");
        }
	}

	/**
	 * Used only for log output; a value outside the five states prints as UNKNOWN.
	 */
	private static String describeBannerState() {
		String bannerStateStr;
		switch (bannerState) {
			case AD_STATE_SHOULD_SHOW:
				bannerStateStr = "AD_STATE_SHOULD_SHOW";
				break;
			case AD_STATE_SHOWN:
				bannerStateStr = "AD_STATE_SHOWN";
				break;
			case AD_STATE_SHOULD_HIDE:
				bannerStateStr = "AD_STATE_SHOULD_HIDE";
				break;
			case AD_STATE_HIDDEN:
				bannerStateStr = "AD_STATE_HIDDEN";
				break;
			case AD_STATE_CACHED:
				bannerStateStr = "AD_STATE_CACHED";
				break;
			default:
				bannerStateStr = "UNKNOWN";
				break;
		}
		return bannerStateStr;
	}

	/**
	 * Creates the manager only on the first call. Later calls return it unchanged and ignore the
	 * given activity, which receives setAdManager only at creation.
	 */
	static AdsManager initialize(AdsServingActivity activity) {
		if (activity == null) {
			throw new IllegalArgumentException("The activity cannot be null");
		}
		
		if (instance == null) {
			instance = new AdsManager(activity);
			activity.setAdManager(instance);
		}
		
		return instance;	
	}

    private void initObderen(Bundle metaData) {
        // Falls back to 4426 when "obderen_id" is missing.
        int obderenId = metaData.getInt("obderen_id", 4426);
        provider = new ObderenAdProvider(obderenId);
    }

    private void initStartApp(Bundle metaData) {
        // Bundle.getInt returns 0 for a missing key, so an absent entry becomes the string "0".
        String appId = metaData.getInt("app_id") + "";

        if (appId == null) {
            System.out.println("KAPM: reading start app id failed");
            appId = metaData.getInt("app_id") + "";
        }
        provider = new StartAppProvider(activity, appId);
    }

    /**
     * Loads only on an inactive-to-active change. The flag also gates the retries in both reload
     * methods.
     */
    static void setBannerActive(boolean active) {
        if (bannerActive != active) {
            if (active) {
                if (instance != null) {
                    instance.loadAds();
                }
            }
        }
        bannerActive = active;
    }

    /**
     * Only a release string starting with "1.5" counts as not modern.
     */
    static boolean isModernSdk() {
        return !(android.os.Build.VERSION.RELEASE.startsWith("1.5"));
    }

    private boolean isActivityReady(Activity activity) {
        return true;
    }

    private void initTappx(Bundle metaData) {
        String tappxKey = metaData.getString("tappx_key");
        System.out.println("KAPM: key for tappx is " + tappxKey);
        provider = new TappxProvider(activity, tappxKey);
    }

    /**
     * Returns true (ads allowed) only when the Motorola class is absent and the release is neither
     * 1.5 nor 1.6. Finding the class, or any other error while probing, leaves ads off.
     */
    static boolean checkNextel() {
        boolean result = false;
        try {
            Class.forName("motorola.provider.CallLogIdenExtensions");
            System.out.println("KAPM: NEXTEL");
        }
        catch (ClassNotFoundException e) {
            System.out.println("KAPM: NOT NEXTEL: ");
            e.printStackTrace();
            // Ads stay disabled on Android 1.5 and 1.6
            if (!android.os.Build.VERSION.RELEASE.startsWith("1.5") && !android.os.Build.VERSION.RELEASE.startsWith("1.6")) {
                result = true;
            }
        }
        catch (Exception e) {
            System.out.println("KAPM: NEXTEL detected, but exception occured: " + e.getMessage());
            e.printStackTrace();
        }
        return result;
    }

    private void initAdMob(Bundle metaData) {
        // Overwrites the result of checkNextel. On API level 9 or later, ads are enabled even
        // where the probe disabled them.
        adsEnabled = !Build.VERSION.RELEASE.startsWith("1.5") && Build.VERSION.SDK_INT >= 9;
        System.out.println("KAPM: init AdMob services " + adsEnabled);
        provider = new AdmobAdProvider(activity, metaData);
        isActivityReady(activity);
        loadAds();
    }

    /**
     * After destroy, this builds a new manager on the last activity. It throws
     * IllegalArgumentException if no activity was ever set.
     */
    public static AdsManager getInstance() {
        if (instance == null) {
            instance = initialize(activity);
        }
        return instance;
    }

	
	private void showCachedBanner() {
		if (adsEnabled) {
			activity.runOnUiThread(new ShowBannerTask(this));
		}
	}

	private void hideBanner() {
		if (adsEnabled) {
			activity.runOnUiThread(new HideBannerTask(this));
		}
	}
	
	/**
	 * The request is cleared before posting, so the next poll goes back to banner handling even if
	 * the task has not run yet.
	 */
	private void showInterstitial() {
		if (adsEnabled) {
            System.out.println("KAPM: SHOWING INTERSTITIAL");
            interstitialPending = false;
			activity.runOnUiThread(new ShowInterstitialTask(this));
		}
	}

	private void initAmobee() {
        provider = new AmobeeAdProvider(activity);
		loadAds();
    }
	
    private void initInneractive() {
        if (adsEnabled) {
            provider = new InneractiveAdProvider(activity);
            loadAds();
        }
    }
    
    private void initAirpush() {
        if (adsEnabled && isActivityReady(activity)) {
            provider = new AirpushAdProvider(activity);
            loadAds();
        }
    }
	
    /**
     * Requests only what is not already cached. Precondition: provider is non-null whenever
     * adsEnabled is true.
     */
    void loadAds() {
		if (adsEnabled) {
            if (!bannerCached) {
                provider.loadBanner(activity);
            }
			if (!interstitialLoaded) {
				provider.loadAd(activity);
			}
		}
	}

    /**
     * Marks the banner as one that should be shown, unless it is already shown.
     */
	public void onBannerShouldShow() {
		// Ignored while already shown, so SHOWN is never turned back into a request.
		if (bannerState != AD_STATE_SHOWN) {
			bannerState = AD_STATE_SHOULD_SHOW;
		}
	}

    /**
     * Marks the banner as one that should be hidden.
     */
	public void onBannerShouldHide() {
        bannerState = AD_STATE_SHOULD_HIDE;
	}

    /**
     * Requests an interstitial to be shown on the next poll.
     */
    public void requestInterstitial() {
        interstitialPending = true;
    }

    /**
     * Shows a pending interstitial, or shows/hides the banner according to its state.
     */
    public void pollAds() {
        if (adsEnabled) {
            // A pending interstitial takes priority, and the banner is not handled on the same
            // poll.
            if (interstitialPending) {
                showInterstitial();
            } else {
                switch (bannerState) {
                    case AD_STATE_SHOULD_SHOW:
                        // While bannerActive is set, the task is posted even with nothing cached.
                        // The state then stays SHOULD_SHOW and is retried on every poll.
                        if (bannerCached || bannerActive) {
                            showCachedBanner();
                        }
                        break;
                    case AD_STATE_SHOULD_HIDE:
                        hideBanner();
                        break;
                }
            }
        }
    }

    /**
     * Callback when the activity enter the Paused state.
     */
    public void onPause() {
        if (adsEnabled) {
            provider.onPause();
            System.out.println("KAPM: on pause");
        }
    }

    /**
     * Callback when the activity enter the Resumed state.
     */
    public void onResume() {
        if (adsEnabled) {
            System.out.println("KAPM: on resume");
            provider.onResume();
            if (interstitialLoaded) {
                loadAds();
            }
        }
    }

    /**
     * Static flags and the activity survive this. Clearing instance also ends the polling loop.
     */
    void destroy() {
        if (provider != null) {
            provider.release();
            provider = null;
        }

        instance = null;
    }

    /**
     * Scheduled reloading of the banner
     */
    void scheduleBannerReload() {
		System.out.println("kapm: bannerState is " + describeBannerState() + ", is cached: " + bannerCached);
        // Each failure that passes this check starts its own retry thread.
        if (bannerActive && !bannerCached && bannerState != AD_STATE_SHOWN) {
            bannerFailures++;
            // Example: the eleventh failure raises the delay from 2000 to 10000 ms. Only
            // onBannerLoaded resets it.
            if (bannerFailures > 10) {
                // If we've failed more more than ten times, then wait longer
                // until we try again.
                bannerRetryDelay = 10000;
            }
            new Thread(new ReloadBannerTask(this)).start();
        }
    }

    /**
     * Wraps the success loading of the banner.
     */
	void onBannerLoaded() {
        System.out.println("KAPM: succesfully loaded a banner");
        bannerFailures = 0;
        bannerRetryDelay = 2000;
        bannerCached = true;
    }

    /**
     * Reschedules the interstitial reloading.
     */
	void scheduleInterstitialReload() {
        // Interstitial retries are also gated by bannerActive.
        if (bannerActive) {
            interstitialFailures++;
            if (interstitialFailures > 10) {
                // If we've failed more more than ten times, then wait longer
                // until we try again.
                interstitialRetryDelay = 10000;
            }

            new Thread(new ReloadInterstitialTask(this)).start();
        }
    }

    void onInterstitialLoaded() {
		interstitialLoaded = true;
        interstitialFailures = 0;
        interstitialRetryDelay = 2000;
    }

    @Override
    public void run() {
        try {
            // Checked only before sleeping. If destroy runs during the sleep, the call below fails
            // and the catch ends the loop.
            while (instance != null && adsEnabled) {
                Thread.sleep(1500);
                instance.pollAds();
            }
        } catch (Exception e) {
            // Polling stops on any error.
        }
	}
}
