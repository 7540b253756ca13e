/*
 * Sends install-referrer broadcasts to the SDK's handler. A referrer that is the SDK's marker
 * followed by digits starts the referrer service, which then reports the install to the local
 * server along with the package name. The case table pins which referrer strings count, encoded
 * ones included.
 */
package com.obderen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.obderen.server.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReferrerTest {

	private static Intent referrer(String value) {
		return new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", value);
	}

	@Test
	public void anObderenInstallReferrerSendsTheInstallRequest() throws Exception {
		AdServer.start();
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(referrer("utm_source=ads&utm_content=OBDEREN77"));
		// Idling the main looper lets the broadcast reach its receiver before the started service
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(ObderenReferrerService.class.getName(), service.getComponent().getClassName());
		// Robolectric only records started services, so this one is built and started by hand to
		// make it send its request.
		Robolectric.buildService(ObderenReferrerService.class, service).create().startCommand(0, 1);
		String request = AdServer.take("/v2/installAd.jsp?referrer=OBDEREN77&");
		assertNotNull(request);
		assertTrue(request, request.contains("&packageName=com.renrolia.wingwarriorsPRO"));
	}

	@Test
	public void theReferrerIsTheWholeDecodedStringOrAParameterValueThatIsOBDERENAndDigits() {
		Application app = RuntimeEnvironment.getApplication();
		// The first two cases are a bare token and an encoded parameter string. The last three
		// start no service: the marker with no digits, text before the marker, and no marker at
		// all.
		String[][] cases = {
				{"OBDEREN123", "OBDEREN123"},
				{"utm_source%3Dads%26utm_content%3DOBDEREN9", "OBDEREN9"},
				{"utm_content=OBDEREN", null},
				{"utm_content=xOBDEREN5", null},
				{"utm_source=google&utm_medium=cpc", null},
		};
		for (String[] c : cases) {
			new ObderenReferrerHandler().onReceive(app, referrer(c[0]));
			Intent service = shadowOf(app).getNextStartedService();
			assertEquals(c[0], c[1], service == null ? null : service.getStringExtra("com.obderen.sdk.EXTRA_OBDEREN_REFERRER"));
		}
	}
}
