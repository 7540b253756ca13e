// Stand-in for the Tappx ad SDK (not served by any registry): only the members this project calls.
package com.tappx.ads;

public interface AdListener {
}
