package com.weltaria.common;

public class Constant {

    /**
     * Kind of this app: a game. Its name is the manifest meta-data that holds the app's key.
     */
    public static AppType sAppType = AppType.GAME;

    public enum AppType {
        GAME("GAME_APP_KEY"),
        APP("APP_KEY");

        public final String name;

        AppType(String name) {
            this.name = name;
        }
    }
}
