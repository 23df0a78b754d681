// Stand-in for the ironSource ads SDK (com.ironsource.mediationsdk): not the real library.
package com.ironsource.mediationsdk;

import java.util.HashMap;
import java.util.Map;

public class IronSourceSegment {
    public final Map<String, String> custom = new HashMap<>();

    public void setCustom(String key, String value) {
        custom.put(key, value);
    }
}
