package com.obderen.ads;

/**
 * Parameters of an ad request: the SDK parameters plus the ad type, session and campaign count.
 *
 */
public interface AdRequestParams extends SdkRequestParams {

    public int getAdTypeId();

    public String getSessionId();

    public int getTotalCampaignsRequested();
}
