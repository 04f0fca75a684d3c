package com.weldarel.cargame;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/** Starts the game in a desktop window the size of the game world. */
public class DesktopLauncher {
	public static void main(String[] arg) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Car Game");
		config.setWindowedMode((int) Assets.GAME_WORLD_WIDTH, (int) Assets.GAME_WORLD_HEIGHT);
		// GameScreen moves and fades per frame, tuned for 60 frames a second.
		config.setForegroundFPS(60);
		new Lwjgl3Application(new MainGame(), config);
	}
}
