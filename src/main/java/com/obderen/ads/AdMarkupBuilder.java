/*
 * Turns ad request settings into query parameters, then either fetches ad content over HTTP or
 * builds a request URL. render fetches HTML-format content through GetAdsClient and wraps it in a
 * minimal HTML page, with the content inside a script element. getSdkMarkup fetches the base URL
 * itself with an SDK flag, and getSdkUrl returns that same URL without sending anything. Both
 * parameter builders put their fixed keys first and then merge the caller's extra parameters.
 */
package com.obderen.ads;

/**
 * Default implementation of an object that can render ad markup given an
 * {@link AdRequestParams}.
 *
 */
public class AdMarkupBuilder implements AdMarkupProvider{

    private QueryParams buildAdParams(AdRequestParams adRequest) {
        QueryParams adParams = new QueryParams();
        adParams.add("siteId", Integer.toString(adRequest.getSiteId()));
        adParams.add("adTypeId", Integer.toString(adRequest.getAdTypeId()));
        adParams.add("sessionId", adRequest.getSessionId());
        adParams.add("totalCampaignsRequested", Integer.toString(adRequest.getTotalCampaignsRequested()));

        // Extras are appended after the fixed keys. addAll drops only pairs equal in both name and
        // value, so an extra siteId with a different value is sent as a second siteId.
        QueryParams userParams = adRequest.getExtraParams();
        if (userParams != null) {
            adParams.addAll(userParams);
        }
        return adParams;
    }

    private QueryParams buildSdkParams(SdkRequestParams adRequest) {
        QueryParams adParams = new QueryParams();
        adParams.add("siteId", Integer.toString(adRequest.getSiteId()));
        adParams.add("sdk", "true");

        QueryParams userParams = adRequest.getExtraParams();
        if (userParams != null) {
            adParams.addAll(userParams);
        }
        return adParams;
    }

    public String getSdkMarkup(SdkRequestParams adRequest) {
        QueryParams adParams = buildSdkParams(adRequest);
        QueryUrlBuilder builder = new QueryUrlBuilder();
        return builder.fetchQuery(adParams, adRequest.getBaseUrl(), adRequest.getUserAgent());
    }

    @Override
    public String render(AdRequestParams adRequest)
    {
        QueryParams adParams = buildAdParams(adRequest);
        
        String adContent = new GetAdsClient().getAds(adParams,
                                                     AcceptType.HTML,
                                                     adRequest.getBaseUrl(),
                                                     adRequest.getUserAgent());

        // The request layer returns null on any failure. Both null and whitespace-only content
        // therefore mean no ad, and end in AdException rather than an empty page.
        if (adContent == null || adContent.trim().equals(""))
        {
            throw new AdException("No banner for params: " + adParams);
        }

        return String.format("<html><head><style>* {margin:0;padding:0;} </style></head><script type='text/javascript'>%s</script></html>", adContent);
    }

    public String getSdkUrl(SdkRequestParams adRequest) {
        QueryParams adParams = buildSdkParams(adRequest);
        QueryUrlBuilder builder = new QueryUrlBuilder();
        return builder.appendQuery(adParams, adRequest.getBaseUrl());
    }

}
