package com.obderen.ads;

/**
 * An object capable of rendering the markup content of an ad.
 *
 */
public interface AdMarkupProvider {
    /**
     * Retrieve and render the markup content of the ad.
     * @param request all ad request parameters
     * @return the markup
     * @throws com.obderen.ads.AdException if no ad content was returned
     */
    public String render(AdRequestParams request);
}
