// Stand-in for Google's AdMob SDK com.google.android.gms.ads (not served here; no ad is ever filled).
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    static volatile String appId;

    private MobileAds() {}

    public static void initialize(Context context, String applicationCode) { appId = applicationCode; }
}
