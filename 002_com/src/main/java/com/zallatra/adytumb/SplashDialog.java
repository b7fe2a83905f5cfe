package com.zallatra.adytumb;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wccdyhm.qqers.R;

/**
 * The full-screen splash shown over MainActivity while the game engine loads. The game drives it
 * through JSBridge: progress, tips, colours, whether the text shows, and its dismissal.
 */
public class SplashDialog extends Dialog
{
    /** Each tip stays this long before the next one shows. */
    private static final long TIP_INTERVAL = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final View rootView;
    private final ProgressBar progressBar;
    private final TextView percentView;
    private final TextView tipsView;

    private String[] tips = new String[0];
    private int tipIndex = 0;

    private final Runnable nextTip = new Runnable() {
        @Override
        public void run() {
            tipIndex = (tipIndex + 1) % tips.length;
            tipsView.setText(tips[tipIndex]);
            handler.postDelayed(this, TIP_INTERVAL);
        }
    };

    public SplashDialog(Context context)
    {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        setContentView(R.layout.splash_dialog);
        setCancelable(false);
        rootView = findViewById(R.id.splash_root);
        progressBar = findViewById(R.id.splash_progress);
        percentView = findViewById(R.id.splash_percent);
        tipsView = findViewById(R.id.splash_tips);
        setPercent(0);
    }

    public void setPercent(int percent)
    {
        progressBar.setProgress(percent);
        percentView.setText(percent + "%");
    }

    /** Shows the first tip at once, then the others in turn; an empty list clears the tip. */
    public void setTips(String[] newTips)
    {
        handler.removeCallbacks(nextTip);
        tips = newTips;
        tipIndex = 0;
        tipsView.setText(tips.length > 0 ? tips[0] : "");
        if (tips.length > 1)
            handler.postDelayed(nextTip, TIP_INTERVAL);
    }

    public void setFontColor(int color)
    {
        percentView.setTextColor(color);
        tipsView.setTextColor(color);
    }

    public void setBackgroundColor(int color)
    {
        rootView.setBackgroundColor(color);
    }

    /** Shows or hides the percent and tip text; the progress bar stays. */
    public void showTextInfo(boolean enable)
    {
        int visibility = enable ? View.VISIBLE : View.GONE;
        percentView.setVisibility(visibility);
        tipsView.setVisibility(visibility);
    }

    public void dismissSplash()
    {
        handler.removeCallbacks(nextTip);
        dismiss();
    }
}
