/*
 * Holds one AppWall request's values, all fixed at construction, and hands them out through
 * SdkRequestParams to whatever builds the request.
 */
package com.obderen.ads;

/**
 * An AppWall request: the site, the AppWall URL, the user agent and the extra query parameters.
 *
 */
public class AppWallRequest implements SdkRequestParams {

    private final int siteId;
    private final String url;
    private final String userAgent;
    private final QueryParams params;

    public AppWallRequest(int siteId, String url, String userAgent, QueryParams params) {
        this.siteId = siteId;
        this.url = url;
        this.userAgent = userAgent;
        this.params = params;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int getSiteId() {
        return siteId;
    }

    @Override
    public QueryParams getExtraParams() {
        return params;
    }

    /**
     * Returns the same field as getUrl, so for an AppWall the base URL is always the URL given to
     * the constructor.
     */
    @Override
    public String getBaseUrl() {
        return url;
    }

    @Override
    public String getUserAgent() {
        return userAgent;
    }
}
