package com.elsatia.desk;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Run with the assets folder as the working directory.
 */
public class DesktopLauncher {

    public static void main(String[] args) {
        // The constructor runs the loop and returns only when the window closes.
        new Lwjgl3Application(new DeskApp(), config());
    }

    /**
     * Package visible so that RunningApp starts tests with the same settings.
     */
    static Lwjgl3ApplicationConfiguration config() {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Elsatia Map");
        config.setWindowedMode(1280, 720);
        config.setForegroundFPS(60);
        // The map has no sound.
        config.disableAudio(true);
        return config;
    }
}
