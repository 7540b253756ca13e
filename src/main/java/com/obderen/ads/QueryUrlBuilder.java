/*
 * Joins query parameters onto a URL used as-is. It either returns the string or fetches it by GET
 * with an optional User-Agent.
 */
package com.obderen.ads;

class QueryUrlBuilder extends HttpRequester
{
    public String appendQuery(QueryParams queryParams, String url)
    {
        return url + queryParams.toQueryString();
    }

    public String fetchQuery(QueryParams queryParams, String url, String userAgent)
    {
        return super.request(url, queryParams, false, userAgent);
    }
}
