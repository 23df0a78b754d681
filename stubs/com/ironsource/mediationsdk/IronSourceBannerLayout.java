// Stand-in for the ironSource ads SDK (com.ironsource.mediationsdk): not the real library.
// A banner shows as a plain grey box of its size.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.sdk.BannerListener;

public class IronSourceBannerLayout extends FrameLayout {
    BannerListener listener;
    public boolean destroyed;

    IronSourceBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
        setBackgroundColor(Color.GRAY);
        setMinimumWidth(size.width);
        setMinimumHeight(size.height);
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }
}
