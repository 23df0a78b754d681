// Stand-in for the ironSource ads SDK (com.ironsource.mediationsdk): not the real library.
package com.ironsource.mediationsdk.logger;

public class IronSourceLogger {
    public enum IronSourceTag { API }
}
