/*
 * Stand-in for the AppLog SDK's init configuration (com.bytedance.applog.InitConfig): it only keeps
 * the values the app sets.
 */
package com.bytedance.applog;

public class InitConfig {
    private final String aid;
    private final String channel;
    /**
     * These settings are only stored in this stub, and its AppLog.init reads just the aid and
     * channel, whereas the real SDK applies them when it starts.
     */
    private int uriConfig;
    private boolean imeiEnable;
    private boolean autoTrackEnabled;
    private boolean logEnable;
    private boolean macEnable;
    private boolean enablePlay;
    private boolean autoStart;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public String getAid() { return aid; }
    public String getChannel() { return channel; }
    public void setUriConfig(int uriConfig) { this.uriConfig = uriConfig; }
    public void setImeiEnable(boolean enable) { this.imeiEnable = enable; }
    public void setAutoTrackEnabled(boolean enable) { this.autoTrackEnabled = enable; }
    public void setLogEnable(boolean enable) { this.logEnable = enable; }
    public void setMacEnable(boolean enable) { this.macEnable = enable; }
    public void setEnablePlay(boolean enable) { this.enablePlay = enable; }
    public void setAutoStart(boolean autoStart) { this.autoStart = autoStart; }
}
