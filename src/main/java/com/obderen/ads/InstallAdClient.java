package com.obderen.ads;

public class InstallAdClient extends HttpRequester implements InstallReporter
{
    private final String installPath = "v2/installAd.jsp";

    @Override
    public void sendInstall(String url, QueryParams params) {
        String endpoint = url.trim();
        String requestName = "/" + installPath;
        if (!endpoint.endsWith("/")) endpoint += requestName;
        else endpoint += installPath;
        super.request(endpoint, params);
    }
}
