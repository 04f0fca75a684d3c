package com.weldarel.cargame;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;

public class Utils {
	/** Returns a random int from min to max, both included. */
	public static int getRandomInt(int min, int max) {
		return MathUtils.random(min, max);
	}

	/** The x that centres the region across the game world. */
	public static float coordinateX(TextureRegion region) {
		return (Assets.GAME_WORLD_WIDTH - region.getRegionWidth()) / 2;
	}

	/** The y that centres the region up the game world. */
	public static float coordinateY(TextureRegion region) {
		return (Assets.GAME_WORLD_HEIGHT - region.getRegionHeight()) / 2;
	}
}
