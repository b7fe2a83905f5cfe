/*
 * Stand-in for the platform SDK's exit callback (com.valdarix.common.pay.ExitDelegate): the SDK
 * calls showExit when the game should show its own exit page.
 */
package com.valdarix.common.pay;

public interface ExitDelegate {

    void showExit();
}
