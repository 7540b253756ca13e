/*
 * Thread that sends one install report. It initializes OpenUDID, builds install parameters from
 * the device and the referrer, and sends them to the install tracking URL from SdkManager. It runs
 * off the main thread because initOpenUdid rejects the UI thread and can block for up to 3
 * seconds.
 */
package com.obderen.sdk;

import android.content.Context;

import com.obderen.ads.InstallAdClient;
import com.obderen.ads.QueryParams;

class InstallTrackingThread extends Thread {

	final Context context;
	final String referrer;
	final ObderenReferrerService service;

	public InstallTrackingThread(ObderenReferrerService service, String referrer) {

		super();
		this.service = service;
		this.context = service.getApplicationContext();
		this.referrer = referrer;
	}

	@Override
	public void run() {

		try {

			SdkLog.logInfo("ObderenReferrerService", "Sending install tracking data to Acme");
			ParameterBuilder.initOpenUdid(context);
			SdkLog.logDebug("ObderenReferrerService", "UsageTrackingParameterBuilder init() complete");

			final ParameterBuilder adParameterBuilder = new ParameterBuilder();
			final QueryParams installParams = adParameterBuilder.buildInstallParameters(context, referrer);                
			final InstallAdClient installSender = new InstallAdClient();

			final SdkManager sdk = SdkManager.getInstance();
			installSender.sendInstall(sdk.getInstallTrackingUrl(), installParams);                                

		} catch (Exception ex) {

			SdkLog.logErrorWithException("ObderenReferrerService", "Error when sending Acme install: " + ex.getMessage(), ex);

		} finally {

			// Stopping the service in finally ends it whether the send succeeded or threw.
			service.stopSelf();
		}
	}
}
