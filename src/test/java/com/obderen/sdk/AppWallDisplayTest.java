/*
 * Drives the app wall and the interstitial through the SDK's markup caches against the local ad
 * server. With no cached markup, the wall activity is started with a request URL. With prefetched
 * markup, it receives the markup itself, and the cache is then fetched again. The interstitial
 * task fills its cache and then calls its listener on the main looper, and the base cache expires
 * stored markup on a timer that asks for a refresh.
 */
package com.obderen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.obderen.ads.AdMarkupBuilder;
import com.obderen.ads.InterstitialRequest;
import com.obderen.server.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppWallDisplayTest {

	@Test
	public void wallWithoutCacheOpensAtTheRequestUrlForTheSiteId() {
		Application app = RuntimeEnvironment.getApplication();
		// The Android ID set here appears later as the androidId parameter of the wall URL.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "abc");
		SdkManager.getInstance().setSiteId(4426);
		// The caches are cleared so that displayWall finds no prefetched markup and falls back to
		// the URL extra.
		SdkManager.getInstance().clearCaches();

		SdkManager.getInstance().displayWall(app, DisplayType.POPUP);

		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(DisplayAppWallActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://127.0.0.1:18080/", intent.getStringExtra("com.obderen.sdk.APP_WALL_BASE_URL_EXTRA"));
		String url = intent.getStringExtra("com.obderen.sdk.APP_WALL_URL_EXTRA");
		assertTrue(url, url.startsWith("http://127.0.0.1:18080/?siteId=4426&sdk=true&androidId=abc&"));
	}

	/** Waits up to ten seconds for the cache to hold markup. */
	private static String markupIn(MarkupCache cache) throws InterruptedException {
		// 200 tries of 50 ms each give the ten-second limit, and a CacheExpiredException counts as
		// not yet filled.
		for (int i = 0; i < 200; i++) {
			try {
				if (cache.getMarkup() != null) {
					return cache.getMarkup();
				}
			} catch (CacheExpiredException e) {
			}
			Thread.sleep(50);
		}
		return null;
	}

	@Test
	public void thePrefetchedWallOpensFromTheCacheOnceAndIsFetchedAgainWhenItExpires() throws Exception {
		AdServer.start();
		Application app = RuntimeEnvironment.getApplication();
		SdkManager.getInstance().setSiteId(4426);
		AppWallMarkupCache cache = new AppWallMarkupCache();
		AppWallDisplay display = new AppWallDisplay();
		display.setSiteId(4426);
		display.setBaseUrl("http://127.0.0.1:18080/");
		display.setMarkupCache(cache);

		display.cacheAppWall(app);
		assertNotNull(AdServer.take("/?siteId=4426&sdk=true&"));
		String markup = markupIn(cache);
		assertTrue(markup, markup.contains("Apps for site 4426"));
		display.displayWall(app, DisplayType.POPUP);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(markup, intent.getStringExtra("com.obderen.sdk.APP_WALL_MARKUP_CACHE_EXTRA"));
		// With markup cached, only the markup extra is set and the URL extra is left out.
		assertFalse(intent.hasExtra("com.obderen.sdk.APP_WALL_URL_EXTRA"));
		// Shown once, then fetched again for the next time.
		assertNotNull(AdServer.take("/?siteId=4426&sdk=true&"));
		assertNotNull(markupIn(cache));
		// The hour is up.
		cache.expiryTask.run();
		assertNotNull(AdServer.take("/?siteId=4426&sdk=true&"));
		assertNotNull(markupIn(cache));
		// Invalidating at the end stops this cache's expiry from firing a refresh after the test,
		// as the last test shows invalidate does.
		cache.invalidate();
	}

	@Test
	public void theInterstitialTaskCachesTheServedSnippetAndThenTellsItsListener() throws Exception {
		AdServer.start();
		InterstitialCache cache = new InterstitialCache();
		CountDownLatch ready = new CountDownLatch(1);
		InterstitialRequest request = new InterstitialRequest(4426, 7, "s1", 1, "UA", null);
		new InterstitialMarkupTask(cache, request, new AdMarkupBuilder(), ready::countDown).execute();
		assertNotNull(AdServer.take("/v2/getAds.jsp?siteId=4426&adTypeId=7&sessionId=s1&totalCampaignsRequested=1"));
		String markup = markupIn(cache);
		assertTrue(markup, markup.contains("<script type='text/javascript'>document.write('Ad for site 4426, ad type 7');</script>"));
		// The latch only drops once the main looper is idled, so the listener runs there and not
		// on the fetching thread.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ready.getCount());
		cache.clear();
	}

	@Test
	public void storedMarkupExpiresAfterItsTimeAndIsRefreshedUnlessInvalidatedFirst() throws Exception {
		CountDownLatch refreshed = new CountDownLatch(1);
		MarkupCache cache = new MarkupCache() {
			protected void refreshMarkup() {
				refreshed.countDown();
			}
		};
		// One second keeps the timing short. Markup invalidated before that second passes must
		// cause no refresh within 1.5 s, while markup left stored must cause one within 3 s and
		// then read as expired.
		cache.expirySeconds = 1;
		cache.storeMarkup("a");
		assertEquals("a", cache.getMarkup());
		cache.invalidate();
		assertNull(cache.getMarkup());
		assertFalse(refreshed.await(1500, TimeUnit.MILLISECONDS));
		cache.storeMarkup("b");
		assertTrue(refreshed.await(3, TimeUnit.SECONDS));
		try {
			cache.getMarkup();
			fail("expired markup was returned");
		} catch (CacheExpiredException expected) {
		}
	}
}
