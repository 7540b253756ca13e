// Stand-in for the Inneractive ad SDK (not served by any registry): only the members this project calls.
package com.inneractive.api.ads;

public interface InneractiveInterstitialAdListener {
}
