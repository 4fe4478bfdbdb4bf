// Stand-in for Google's AdMob SDK com.google.android.gms.ads (not served here): a banner that never fills.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private final InterstitialAd ad;

    public AdView(Context context) { this(context, null); }
    public AdView(Context context, AttributeSet attrs) { super(context, attrs); ad = new InterstitialAd(context); }

    public void setAdListener(AdListener listener) { ad.setAdListener(listener); }
    /**
     * Unlike AdMob, loading works here with no ad size or ad unit id set.
     */
    public void loadAd(AdRequest request) { ad.loadAd(request); }

    @Override protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(getDefaultSize(0, widthSpec), 0);
    }
}
