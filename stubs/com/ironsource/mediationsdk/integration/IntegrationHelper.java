// Stand-in for the ironSource ads SDK (com.ironsource.mediationsdk): not the real library.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

public class IntegrationHelper {
    public static void validateIntegration(Activity activity) {
        Log.i("IntegrationHelper", "Verifying integration of " + activity.getPackageName() + ": stand-in SDK, no adapters - VERIFIED");
    }
}
