/*
 * Runs the ad manager behind Main for each provider id and checks how it follows the activity
 * lifecycle. Each test calls fresh() first, because the manager's statics and the app's
 * provider_id meta-data carry over between tests. The shared manager is released only when the
 * activity in front goes. The connectivity and user-present receivers follow resume and pause, and
 * pause, resume and release are forwarded to the provider.
 */
package com.renrolia.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;

import com.obderen.server.AdServer;
import com.renrolia.wingwarriorsPRO.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	/**
	 * Gives the manager's statics the values of a new process (Robolectric keeps them between
	 * tests) and the application the meta-data provider_id (null: none), before Main starts.
	 */
	public static void fresh(Integer providerId) throws Exception {
		AdsManager.instance = null;
		AdsServingActivity.adManager = null;
		AdsManager.adsEnabled = true;
		AdsManager.bannerState = AdsManager.AD_STATE_HIDDEN;
		AdsManager.bannerCached = false;
		AdsManager.interstitialLoaded = false;
		AdsManager.setBannerActive(false);
		// interstitialPending is private, so it is reset through reflection.
		Field pending = AdsManager.class.getDeclaredField("interstitialPending");
		pending.setAccessible(true);
		pending.set(null, false);
		Application app = RuntimeEnvironment.getApplication();
		// The meta-data is changed in place on the installed package info, so the next activity
		// built reads the new provider_id.
		Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
		metaData.remove("provider_id");
		if (providerId != null) {
			metaData.putInt("provider_id", providerId);
		}
	}

	@Test
	public void everyProviderIdRunsTheAdsWithoutBreakingTheProgram() throws Exception {
		// ids and providers run in parallel. Id 4 and no id at all expect no provider and
		// adsEnabled false, and every other id expects its own provider class.
		Integer[] ids = {0, 1, 2, 3, 4, 5, 6, 7, null};
		Class<?>[] providers = {ObderenAdProvider.class, AmobeeAdProvider.class, InneractiveAdProvider.class,
				AirpushAdProvider.class, null, StartAppProvider.class, TappxProvider.class, AdmobAdProvider.class, null};
		for (int i = 0; i < ids.length; i++) {
			fresh(ids[i]);
			ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
			AdsManager ads = AdsServingActivity.adManager;
			assertEquals("provider_id " + ids[i], providers[i], ads.provider == null ? null : ads.provider.getClass());
			assertEquals("provider_id " + ids[i], providers[i] != null, AdsManager.adsEnabled);
			// What the program asks of the ads: connected, interstitial on 12, banner on 3 and 12, hidden on 11.
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			shadowOf(Looper.getMainLooper()).idle();
			ads.requestInterstitial();
			ads.pollAds();
			ads.onBannerShouldShow();
			ads.pollAds();
			ads.onBannerShouldHide();
			ads.pollAds();
			shadowOf(Looper.getMainLooper()).idle();
			// Two pause and resume rounds before destroy run the lifecycle forwarding with every
			// provider, including none.
			main.pause().resume().pause().stop().destroy();
		}
	}

	@Test
	public void whileInTheForegroundAChangeToConnectedReloadsTheAds() throws Exception {
		AdServer.start();
		fresh(0);
		Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
		// The receiver counts show that registration follows the foreground: it is added on resume
		// and removed on pause.
		assertEquals(1, app.getReceiversForIntent(change).size());
		main.pause();
		assertEquals(0, app.getReceiversForIntent(change).size());
		main.resume();
		assertEquals(1, app.getReceiversForIntent(change).size());
		RuntimeEnvironment.getApplication().sendBroadcast(change);
		shadowOf(Looper.getMainLooper()).idle();
		// Provider 0 reloads by prefetching the app wall.
		assertNotNull(AdServer.take("/?siteId=4426&sdk=true"));
		main.pause().stop().destroy();
	}

	@Test
	public void onlyTheActivityInFrontReleasesTheSharedManager() throws Exception {
		fresh(0);
		ActivityController<Main> older = Robolectric.buildActivity(Main.class).setup();
		AdsManager ads = AdsServingActivity.adManager;
		older.pause().stop();
		ActivityController<Main> newer = Robolectric.buildActivity(Main.class).setup();
		// The older one goes while the newer one is in front.
		older.destroy();
		// The older activity was not in front, so its destroy must leave the manager and its
		// provider in place.
		assertSame(ads, AdsManager.instance);
		assertNotNull(ads.provider);
		// A third one on top is closed with back: the one under it resumes before it goes.
		newer.pause();
		ActivityController<Main> top = Robolectric.buildActivity(Main.class).setup();
		top.pause();
		// newer resumes before top stops, as back does, so top is no longer in front when it is
		// destroyed.
		newer.resume();
		top.stop().destroy();
		assertSame(ads, AdsManager.instance);
		newer.pause().stop().destroy();
		// The shared instance is cleared only when the last activity in front goes.
		assertNull(AdsManager.instance);
	}

	/** A serving activity that asks for the user-present broadcast, as a subclass may. */
	public static class Greeting extends AdsServingActivity {
		@Override
		public BroadcastReceiver createUserPresentReceiver() {
			// The receiver does nothing, because the test only counts registrations.
			return new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) { }
			};
		}
	}

	@Test
	public void theUserPresentReceiverIsRegisteredOnceAndOnlyByTheActivityThatHoldsIt() throws Exception {
		fresh(4);
		Intent present = new Intent(Intent.ACTION_USER_PRESENT);
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		ActivityController<Greeting> under = Robolectric.buildActivity(Greeting.class).setup();
		assertEquals(1, app.getReceiversForIntent(present).size());
		// One on top is closed with back: the one under it resumes before it goes.
		under.pause();
		ActivityController<Greeting> top = Robolectric.buildActivity(Greeting.class).setup();
		top.pause();
		under.resume();
		top.stop().destroy();
		// After top goes, exactly one receiver remains and it is the shared static one, so the
		// stacked activities did not leave a second registration.
		assertEquals(Arrays.asList(AdsServingActivity.userPresentReceiver), app.getReceiversForIntent(present));
		under.pause().stop().destroy();
		assertEquals(0, app.getReceiversForIntent(present).size());
	}

	@Test
	public void startAppShowsTheNextInterstitialOnceItIsLoaded() throws Exception {
		fresh(5);
		ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		StartAppProvider startApp = (StartAppProvider) AdsServingActivity.adManager.provider;
		// As ShowInterstitialTask does: show, then load the next.
		assertTrue(startApp.showInterstitial(main.get()));
		// Loading after a show lets the next showInterstitial succeed right away.
		AdsServingActivity.adManager.loadAds();
		assertTrue(startApp.showInterstitial(main.get()));
		main.pause().stop().destroy();
	}

	/** Records the lifecycle calls the manager forwards. */
	static class Recorder implements AdProvider {
		final List<String> calls = new ArrayList<String>();

		public void release() { calls.add("release"); }
		public void onPause() { calls.add("pause"); }
		public void onResume() { calls.add("resume"); }
		public void showBanner(Activity context) { }
		public void hideBanner(Activity context) { }
		/**
		 * Every interstitial reports as shown and the other ad calls do nothing, so only lifecycle
		 * calls are recorded.
		 */
		public boolean showInterstitial(Activity context) { return true; }
		public void loadBanner(Activity context) { }
		public void loadAd(Activity context) { }
	}

	@Test
	public void pauseResumeAndDestroyReachTheProviderAndTheTrackerSeesStartAndStop() throws Exception {
		fresh(0);
		ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
		Recorder recorder = new Recorder();
		// The recorder is swapped in after setup, so the resume that setup makes is not recorded,
		// which is why the expected list starts with pause.
		AdsServingActivity.adManager.provider = recorder;
		main.pause().resume().pause().stop().destroy();
		// destroy reaches the provider as release, and stop forwards nothing.
		assertEquals(Arrays.asList("pause", "resume", "pause", "release"), recorder.calls);
		List<String> tracked = new ArrayList<String>();
		// The tracker's calls are read back from the log under its tag: one start and one stop for
		// the single activity.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EasyTracker")) {
			tracked.add(item.msg);
		}
		assertEquals(Arrays.asList("activityStart Main", "activityStop Main"), tracked);
	}
}
