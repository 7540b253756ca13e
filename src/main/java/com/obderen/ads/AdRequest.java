/*
 * Package-private interface with no members; GetAdsClient implements it.
 */
package com.obderen.ads;

interface AdRequest
{
}
