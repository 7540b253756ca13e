// Stand-in for the Amobee ad SDK (not served by any registry): only the members this project calls.
package com.amobee.adsdk;

public interface IAmobeeListener {
}
