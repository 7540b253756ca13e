/*
 * Holds one interstitial request's values, fixed at construction, and hands them out through
 * AdRequestParams; the base URL is the one value not stored here but read from the SdkManager
 * singleton on each call.
 */
package com.obderen.ads;

import com.obderen.sdk.SdkManager;

/**
 * An interstitial request, sent to the ad server configured in {@link SdkManager}.
 *
 */
public class InterstitialRequest implements AdRequestParams {

    private final int siteId;
    private final int adTypeId;
    private final String sessionId;
    private final int totalCampaignsRequested;
    private final String userAgent;
    private final QueryParams params;

    public InterstitialRequest(int siteId, int adTypeId, String sessionId, int totalCampaignsRequested, String userAgent, QueryParams params) {
        this.siteId = siteId;
        this.adTypeId = adTypeId;
        this.sessionId = sessionId;
        this.totalCampaignsRequested = totalCampaignsRequested;
        this.userAgent = userAgent;
        this.params = params;
    }

    @Override
    public int getSiteId() {
        return siteId;
    }

    @Override
    public int getAdTypeId() {
        return adTypeId;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public int getTotalCampaignsRequested() {
        return totalCampaignsRequested;
    }

    @Override
    public QueryParams getExtraParams() {
        return params;
    }

    /**
     * Read at call time rather than captured in the constructor, so a server URL changed in
     * SdkManager after this request was built still shows here, and SdkManager.getInstance() must
     * be ready whenever this is called.
     */
    @Override
    public String getBaseUrl() {
        return SdkManager.getInstance().getAdServerUrl();
    }

    @Override
    public String getUserAgent() {
        return userAgent;
    }
}
