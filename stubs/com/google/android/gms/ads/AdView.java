// Stand-in for the ads SDK's banner view (no registry serves that SDK): a plain FrameLayout that
// can be inflated from XML. No ad network is reached and nothing is drawn into it.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
