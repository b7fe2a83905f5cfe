/*
 * Stand-in for the JD ad SDK's native ad widgets (com.jd.ad.sdk.nativead): the ad-source logo, a
 * small plain bitmap.
 */
package com.jd.ad.sdk.nativead;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

public class JADNativeWidget {
    public static Bitmap getLogo(Context context) {
        Bitmap logo = Bitmap.createBitmap(36, 12, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.rgb(220, 40, 40));
        return logo;
    }
}
