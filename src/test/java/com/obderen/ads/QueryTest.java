/*
 * Checks the exact requests that three ad clients send to the local test server: the app-wall URL
 * and its markup, the interstitial query and the install ping. Each request puts its own site and
 * ad parameters first, then the extra parameters in the order they were added, form-encoded.
 */
package com.obderen.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obderen.server.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QueryTest {

	@Test
	public void requestsCarrySiteAndParametersFormEncodedInOrderAtTheirPaths() throws Exception {
		AdServer.start();
		QueryParams extra = new QueryParams();
		// Form encoding turns the space into + and the ampersand into %26, so this value cannot
		// split into a second parameter.
		extra.add("androidId", "a b&c");
		extra.add("udid", "u1");
		AdMarkupBuilder builder = new AdMarkupBuilder();
		AppWallRequest wall = new AppWallRequest(4426, "http://127.0.0.1:18080/", "UA", extra);
		assertEquals("http://127.0.0.1:18080/?siteId=4426&sdk=true&androidId=a+b%26c&udid=u1", builder.getSdkUrl(wall));
		assertTrue(builder.getSdkMarkup(wall).contains("Apps for site 4426"));
		assertEquals("/?siteId=4426&sdk=true&androidId=a+b%26c&udid=u1", AdServer.take("/"));

		String ad = builder.render(new InterstitialRequest(4426, 7, "s1", 1, "UA", extra));
		assertEquals("/v2/getAds.jsp?siteId=4426&adTypeId=7&sessionId=s1&totalCampaignsRequested=1&androidId=a+b%26c&udid=u1",
				AdServer.take("/"));
		assertTrue(ad, ad.contains("<script type='text/javascript'>document.write('Ad for site 4426, ad type 7');</script>"));

		new InstallAdClient().sendInstall("http://127.0.0.1:18080", extra);
		assertEquals("/v2/installAd.jsp?androidId=a+b%26c&udid=u1", AdServer.take("/"));
	}
}
