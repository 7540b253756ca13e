/*
 * Response formats an ad fetch can ask for; GetAdsClient picks path and headers from each.
 */
package com.obderen.ads;

public enum AcceptType
{
    XML, HTML, JSON
}
