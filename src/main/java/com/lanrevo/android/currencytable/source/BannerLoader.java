/*
 * Defers a banner ad load so it can be posted as a Runnable and run later with the stored activity
 * and container.
 */
package com.lanrevo.android.currencytable.source;

import android.app.Activity;
import android.widget.FrameLayout;

class BannerLoader implements Runnable {
    final Activity activity;
    final FrameLayout adContainerView;

    BannerLoader(Activity activity, FrameLayout frameLayout) {
        this.activity = activity;
        adContainerView = frameLayout;
    }

    @Override
    public void run() {
        Helps.loadBanner(activity, adContainerView);
    }
}
