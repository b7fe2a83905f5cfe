/*
 * Shows a debug dialog that lists the SDK and its bundled components as fixed label and value
 * lines. The static entry point wraps a new instance in an OperationBuilder and shows it. The base
 * class then drives the overridden hooks: they look up views by resource name, fill the scrolling
 * text view and wire the close button to go back.
 */
package com.ss.union.game.sdk.core.base.debug.sdkVersion;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;

public class SdkVersionFragment extends BaseFragment {

    TextView contentView;
    View closeButton;

    /**
     * Each call builds a fresh fragment, so nothing from an earlier dialog is reused.
     */
    public static void showVersionDialog() {
        new OperationBuilder(new SdkVersionFragment())
                .show();
    }

    @Override
    protected void initView() {
        closeButton = findViewById("id_lg_fragment_sdk_version_close");
        contentView = (TextView) findViewById("id_lg_fragment_sdk_version_content");
        // Lets the text scroll inside the view when the list is taller than the view's bounds.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    protected void initData() {
        StringBuilder stringBuilder = new StringBuilder();
        // Each entry is a label, a separator and a value, ending in a newline. The last entry has
        // no trailing newline, so no blank line shows at the bottom.
        stringBuilder.append("LightGameSDK：").append("2.7.4.5").append("\n")
            .append("穿山甲M").append("：").append("4.3.0.3").append("\n")
            // 穿山甲SDK
            .append("穿山甲").append("：").append("5.4.2.7").append("\n")
            .append("深度转化：").append("6.14.3").append("\n")
            .append("安全GPSDK：").append("1.6.3").append("\n")
            .append("游戏保护CGSDK：").append("1.0.3").append("\n")
            .append("Push SDK：").append("3.4.8-rc.7-compileOnly-ug_sdk_bus-0.0.3-rc.4").append("\n")
            .append("APM SDK：").append("1.4.4").append("\n")
            .append("手机一键登录 SDK：").append("0.0.1.8-rc.8").append("\n")
            .append("抖音登录 SDK：").append("null").append("\n")
            .append("滑块验证 SDK：").append("1.1.1-alpha.0");
        contentView.setText(stringBuilder.toString());
    }

    @Override
    protected void initListener() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });
    }

    @Override
    protected String getLayoutId() {
        // Returns a layout resource name rather than a numeric id.
        return "lg_fragment_sdk_version";
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected boolean initArgument(Bundle bundle) {
        // Accepts any bundle, including one with no extras.
        return true;
    }
}
