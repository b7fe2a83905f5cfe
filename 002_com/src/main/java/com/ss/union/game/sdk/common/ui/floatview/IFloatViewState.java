package com.ss.union.game.sdk.common.ui.floatview;

/**
 * Keeps a float view's window position.
 */
public interface IFloatViewState {
    void saveX(int x);

    void saveY(int y);

    int getX();

    int getY();
}
