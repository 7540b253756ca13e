package com.obderen.ads;

/**
 * Parameters of an SDK request, as read by {@link AdMarkupBuilder}.
 *
 */
public interface SdkRequestParams {

    public int getSiteId();

    public QueryParams getExtraParams();

    public String getBaseUrl();

    public String getUserAgent();
}
