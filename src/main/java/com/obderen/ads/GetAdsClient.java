/*
 * Fetches ads by GET from a path chosen by the requested format under a base URL. getAds builds
 * the endpoint, then hands the parameters to one of three HttpRequester calls. XML goes out with
 * no extra headers, JSON adds an Accept header, and HTML sends the caller's User-Agent and logs
 * the endpoint. The response body comes back as a string, or null when the request failed.
 */
package com.obderen.ads;

import android.util.Log;

class GetAdsClient extends HttpRequester implements AdRequest
{
    private final String htmlPath = "v2/getAds.jsp";
    private final String defaultPath = "v2/getAds";

    private String fetchXml(QueryParams adParams, String endpoint)
    {
        return super.request(endpoint, adParams);
    }

    private String fetchHtml(QueryParams adParams, String endpoint, String userAgent)
    {
        return super.request(endpoint, adParams, false, userAgent);
    }

    private String buildEndpoint(String url, AcceptType acceptType)
    {
        String endpoint = url.trim();
        String urlSeparator = "/";

        if (!endpoint.endsWith(urlSeparator)) endpoint += urlSeparator;

        switch (acceptType)
        {
            case XML:
            // XML and JSON share one path; they differ only by the Accept header that fetchJson
            // sets.
            case JSON:
                endpoint = endpoint + defaultPath;
                break;
            case HTML:
                endpoint = endpoint + htmlPath;
                break;
            default:
                throw new UnsupportedOperationException("AcceptType not supported: " + acceptType);
        }
        return endpoint;
    }

    private String fetchJson(QueryParams adParams, String endpoint)
    {
        return super.request(endpoint, adParams, true);
    }

    public String getAds(QueryParams adParams, AcceptType acceptType, String url, String userAgent)
    {
        String html = null;
        String endpoint;

        // userAgent is passed on only in the HTML branch; XML and JSON requests go out without it.
        switch (acceptType)
        {
            case XML:
                endpoint = buildEndpoint(url, acceptType);
                html = fetchXml(adParams, endpoint);
                break;
            case JSON:
                endpoint = buildEndpoint(url, acceptType);
                html = fetchJson(adParams, endpoint);
                break;
            case HTML:
                endpoint = buildEndpoint(url, acceptType);
                Log.d("com.obderen.clientapi", "getAds requestUrl: " + endpoint);
                html = fetchHtml(adParams, endpoint, userAgent);
                break;
            default:
                throw new UnsupportedOperationException("AcceptType not supported: " + acceptType);
        }
        return html;
    }
}
