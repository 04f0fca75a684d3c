package com.weldarel.cargame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/** Sound switch and the five best scores, kept in libGDX preferences. */
public class Settings {
	public static boolean soundEnabled = true;
	/** Best first. */
	public static final int[] highscores = new int[] {0, 0, 0, 0, 0};
	static final String PREFERENCES_NAME = "com.weldarel.cargame.settings";

	/** Reads the saved values; what was never saved gets its default. */
	public static void load() {
		Preferences prefs = Gdx.app.getPreferences(PREFERENCES_NAME);
		soundEnabled = prefs.getBoolean("soundEnabled", true);
		for (int i = 0; i < highscores.length; i++) {
			highscores[i] = prefs.getInteger("highscore" + i, 0);
		}
	}

	public static void save() {
		Preferences prefs = Gdx.app.getPreferences(PREFERENCES_NAME);
		prefs.putBoolean("soundEnabled", soundEnabled);
		for (int i = 0; i < highscores.length; i++) {
			prefs.putInteger("highscore" + i, highscores[i]);
		}
		prefs.flush();
	}

	/** Puts the score in its place in the table; the lowest entry drops out. */
	public static void addScore(int score) {
		for (int i = 0; i < highscores.length; i++) {
			if (highscores[i] < score) {
				for (int j = highscores.length - 1; j > i; j--) {
					highscores[j] = highscores[j - 1];
				}
				highscores[i] = score;
				break;
			}
		}
	}
}
