package com.weldarel.cargame;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class MainGame extends Game {
	/** Every screen draws through this one batch. */
	public SpriteBatch batcher;

	@Override
	public void create() {
		batcher = new SpriteBatch();
		// Settings first: Assets.load() starts the music only when sound is enabled.
		Settings.load();
		Assets.load();
		setScreen(new GameScreen(this));
	}
}
