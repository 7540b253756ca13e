/*
 * Reports an install by appending the install path to the given base URL and sending the params
 * through the inherited request.
 */
package com.obderen.ads;

public class InstallAdClient extends HttpRequester implements InstallReporter
{
    private final String installPath = "v2/installAd.jsp";

    @Override
    public void sendInstall(String url, QueryParams params) {
        String endpoint = url.trim();
        // Adds a slash only when missing, so "host" and "host/" both become
        // "host/v2/installAd.jsp".
        if (!endpoint.endsWith("/")) endpoint += "/" + installPath;
        else endpoint += installPath;
        super.request(endpoint, params);
    }
}
