/*
 * Stand-in for the image loader bundled in the game SDK (com.ss.union.game.sdk.core.glide), only the
 * calls the SDK's UI makes: Glide.with(context).load(url).dontAnimate().into(imageView).
 */
package com.ss.union.game.sdk.core.glide;

import android.content.Context;

public class Glide {

    public static RequestBuilder with(Context context) {
        return new RequestBuilder(context);
    }
}
