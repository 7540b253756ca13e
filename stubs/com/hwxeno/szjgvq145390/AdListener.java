// Stand-in for the Airpush ad SDK (not served by any registry): only the members this project calls.
package com.hwxeno.szjgvq145390;

public interface AdListener {

    public interface MraidAdListener {
    }

    public enum AdType { smartwall }
}
