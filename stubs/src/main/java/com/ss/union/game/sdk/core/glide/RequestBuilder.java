/*
 * Stand-in for the image loader's request (com.ss.union.game.sdk.core.glide.RequestBuilder): into()
 * reads the URL (http(s), file) on a background thread, decodes the image, and sets it on the
 * ImageView on the main thread, fading it in unless dontAnimate() was called. A failed load is
 * logged under the tag "Glide" and leaves the ImageView as it was.
 */
package com.ss.union.game.sdk.core.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class RequestBuilder {

    private static final String TAG = "Glide";
    private static final long FADE_MS = 150;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String url;
    private boolean animate = true;

    RequestBuilder(Context context) {
        this.context = context;
    }

    public RequestBuilder load(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder dontAnimate() {
        animate = false;
        return this;
    }

    public void into(final ImageView imageView) {
        final String source = url;
        final boolean fade = animate;
        Thread loader = new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap;
                try (InputStream in = new URL(source).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    Log.w(TAG, "load failed: " + source, e);
                    return;
                }
                if (bitmap == null) {
                    Log.w(TAG, "not an image: " + source);
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(bitmap);
                        if (fade) {
                            imageView.setAlpha(0f);
                            imageView.animate().alpha(1f).setDuration(FADE_MS);
                        }
                        Log.d(TAG, "loaded " + source + " into " + context.getClass().getSimpleName());
                    }
                });
            }
        }, "glide-load");
        loader.setDaemon(true);
        loader.start();
    }
}
