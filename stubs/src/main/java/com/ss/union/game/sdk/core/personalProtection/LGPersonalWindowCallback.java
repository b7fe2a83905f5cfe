/*
 * Stand-in for the game SDK's privacy window callback
 * (com.ss.union.game.sdk.core.personalProtection.LGPersonalWindowCallback): told when the personal
 * privacy settings window is shown and when it is closed.
 */
package com.ss.union.game.sdk.core.personalProtection;

public interface LGPersonalWindowCallback {
    void onShow();

    void onClose();
}
