/*
 * Loads every texture, sprite-sheet animation, font, music track and sound effect the game uses
 * into public static fields, which other code reads directly once load() has run; until then they
 * are null. load() cuts each sprite sheet into an equal grid with TextureRegion.split, flattens it
 * row by row into a frame array and wraps it in an Animation with a fixed per-frame time.
 * Background music starts inside load() when Settings.soundEnabled is set, and playSound checks
 * the same flag for effects. The people and vehicles lists are appended to and never cleared, so
 * each call to load() adds another full set.
 */
package com.weldarel.cargame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.ArrayList;
import java.util.List;

public class Assets {
	/**
	 * Fixed world size in world units; the height is greater than the width, so the layout is
	 * portrait.
	 */
	public static final float GAME_WORLD_WIDTH = 480;
	public static final float GAME_WORLD_HEIGHT = 800;
	
	public static Texture streetBackground;
	public static Texture walkthrough;
	public static Texture carLights;
	public static Texture cloudEffect1;
	public static Texture cloudEffect2;
	public static BitmapFont font;
	public static BitmapFont fontBonus;
	public static BitmapFont fontBestScore;
	public static TextureRegion mainMenuButtons;
	public static TextureRegion playAgainButton;
	public static TextureRegion backButton;
	public static TextureRegion car;
	public static Animation<TextureRegion> explosion;
	/**
	 * Filled by load() with five looping walking animations, one per sheet, in file order, so
	 * valid indices are 0 to 4.
	 */
	public static List<Animation<TextureRegion>> people = new ArrayList<Animation<TextureRegion>>();
	public static TextureRegion personDead;
	public static Animation<TextureRegion> policeFaceAni;
	public static Animation<TextureRegion> policeCar;
	/**
	 * Filled by load() with twelve regions in file order, so valid indices are 0 to 11.
	 */
	public static List<TextureRegion> vehicles = new ArrayList<TextureRegion>();
	public static TextureRegion vehicleCrashed;
	public static TextureRegion ready;
	public static TextureRegion gameOver;
	public static TextureRegion scoreIcon;
	public static TextureRegion boxesLeft;
	public static TextureRegion boxesRight;
	public static TextureRegion soundOn;
	public static TextureRegion soundOff;
	public static TextureRegion busted;
	public static Music soundCarEngine;
	public static Music musicBg;
	public static Sound soundExplosion;
	public static Sound soundClick;
	public static Sound soundRunOverPerson;
	public static Sound soundBusted;
	/**
	 * Grid size of each sprite sheet; rows times columns gives the frame count, for example 5 x 5
	 * = 25 explosion frames.
	 */
	private static final int FRAME_EXPLOSION_ROWS = 5;
	private static final int FRAME_EXPLOSION_COLS = 5;
	private static final int FRAME_PEOPLE_ROWS = 1;
	private static final int FRAME_PEOPLE_COLS = 6;
	private static final int FRAME_POLICE_ROWS = 1;
	private static final int FRAME_POLICE_COLS = 2;
	private static final int FRAME_FACE_ROWS = 5;
	private static final int FRAME_FACE_COLS = 5;
	
	/** Loads the image and returns the texture. */
	public static Texture loadTexture (String file) {
		// Resolves the path against the internal assets folder.
		return new Texture(Gdx.files.internal(file));
	}
	
	/** Loads all the resources*/
	public static void load() {
		streetBackground = loadTexture("street_background.jpg");
		walkthrough = loadTexture("walkthrough.png");
		carLights = loadTexture("car_lights_effect.png");
		cloudEffect1 = loadTexture("bg_effect_clouds_1.png");
		cloudEffect2 = loadTexture("bg_effect_clouds_2.png");
		// The String constructor of Texture also resolves the path as an internal file, so these
		// loads find the same assets folder as loadTexture.
		mainMenuButtons = new TextureRegion(new Texture("main_menu_buttons.png"));
		playAgainButton = new TextureRegion(new Texture("play_again_button.png"));
		backButton = new TextureRegion(new Texture("back_button.png"));
		car = new TextureRegion(new Texture("car.png"));
		
		// Explosion
		Texture sheetEx = new Texture(Gdx.files.internal("car_explosion.png"));
		// Cell size uses integer division, so a 500-pixel-wide sheet gives 100-pixel cells, and
		// any remainder pixels at the right or bottom edge go into no frame.
		TextureRegion[][] tmpEx = TextureRegion.split(sheetEx, sheetEx.getWidth()
				/ FRAME_EXPLOSION_COLS, sheetEx.getHeight() / FRAME_EXPLOSION_ROWS);
		TextureRegion[] framesEx = new TextureRegion[FRAME_EXPLOSION_COLS * FRAME_EXPLOSION_ROWS];
		int ind = 0;
		// Row-major copy: row 0 left to right, then row 1, and so on, which fixes the order the
		// frames play in.
		for (int i = 0; i < FRAME_EXPLOSION_ROWS; i++) {
			for (int j = 0; j < FRAME_EXPLOSION_COLS; j++) {
				framesEx[ind++] = tmpEx[i][j];
			}
		}
		// 25 frames at 0.045 s each run 1.125 s; NORMAL plays once and then holds the last frame
		// instead of repeating.
		explosion = new Animation<TextureRegion>(0.045f, framesEx);
		explosion.setPlayMode(Animation.PlayMode.NORMAL);
		
		//People Walking
		ArrayList<String> filesPeople = new ArrayList<String>();
		filesPeople.add("people_walking_1.png");
		filesPeople.add("people_walking_2.png");
		filesPeople.add("people_walking_3.png");
		filesPeople.add("people_walking_4.png");
		filesPeople.add("people_walking_5.png");
		// The bound of 5 must match the number of file names added above, or get(i) throws.
		for (int i = 0; i < 5; i++) {
			Texture sheet = new Texture(Gdx.files.internal(filesPeople.get(i)));
			TextureRegion[][] tmp = TextureRegion.split(sheet, sheet.getWidth()
					/ FRAME_PEOPLE_COLS, sheet.getHeight() / FRAME_PEOPLE_ROWS);
			TextureRegion[] frames = new TextureRegion[FRAME_PEOPLE_COLS * FRAME_PEOPLE_ROWS];
			int index = 0;
			for (int p = 0; p < FRAME_PEOPLE_ROWS; p++) {
				for (int j = 0; j < FRAME_PEOPLE_COLS; j++) {
					frames[index++] = tmp[p][j];
				}
			}
			// Six frames at 0.15 s give a 0.9 s walk cycle that LOOP repeats.
			Animation<TextureRegion> animation = new Animation<TextureRegion>(0.15f, frames);
			animation.setPlayMode(Animation.PlayMode.LOOP);
			people.add(animation);
		}
		personDead = new TextureRegion(new Texture("person_dead.png"));
		
		// Police Face Animation
		Texture sheetF = new Texture(Gdx.files.internal("police_face_sheet.png"));
		TextureRegion[][] tmpF = TextureRegion.split(sheetF, sheetF.getWidth()
				/ FRAME_FACE_COLS, sheetF.getHeight() / FRAME_FACE_ROWS);
		TextureRegion[] framesF = new TextureRegion[FRAME_FACE_COLS * FRAME_FACE_ROWS];
		int indF = 0;
		for (int i = 0; i < FRAME_FACE_ROWS; i++) {
			for (int j = 0; j < FRAME_FACE_COLS; j++) {
				framesF[indF++] = tmpF[i][j];
			}
		}
		// 25 frames at 0.065 s give a 1.625 s loop.
		policeFaceAni = new Animation<TextureRegion>(0.065f, framesF);
		policeFaceAni.setPlayMode(Animation.PlayMode.LOOP);
		
		// Police Car
		Texture sheetC = new Texture(Gdx.files.internal("police_car.png"));
		TextureRegion[][] tmpC = TextureRegion.split(sheetC, sheetC.getWidth()
				/ FRAME_POLICE_COLS, sheetC.getHeight() / FRAME_POLICE_ROWS);
		TextureRegion[] framesC = new TextureRegion[FRAME_POLICE_COLS * FRAME_POLICE_ROWS];
		int indexC = 0;
		for (int p = 0; p < FRAME_POLICE_ROWS; p++) {
			for (int j = 0; j < FRAME_POLICE_COLS; j++) {
				framesC[indexC++] = tmpC[p][j];
			}
		}
		// Two frames at 0.3 s alternate every 0.3 s, a 0.6 s cycle.
		policeCar = new Animation<TextureRegion>(0.3f, framesC);
		policeCar.setPlayMode(Animation.PlayMode.LOOP);
		
		vehicles.add(new TextureRegion(new Texture("vehicle_1.png")));
		vehicles.add(new TextureRegion(new Texture("vehicle_2.png")));
		vehicles.add(new TextureRegion(new Texture("vehicle_3.png")));
		vehicles.add(new TextureRegion(new Texture("vehicle_4.png")));
		vehicles.add(new TextureRegion(new Texture("vehicle_5.png")));
		vehicles.add(new TextureRegion(new Texture("vehicle_6.png")));
		vehicles.add(new TextureRegion(new Texture("vehicle_7.png")));
		vehicles.add(new TextureRegion(new Texture("vehicle_8.png")));
		vehicles.add(new TextureRegion(new Texture("vehicle_9.png")));
		vehicles.add(new TextureRegion(new Texture("vehicle_10.png")));
		vehicles.add(new TextureRegion(new Texture("vehicle_11.png")));
		vehicles.add(new TextureRegion(new Texture("vehicle_12.png")));
		vehicleCrashed = new TextureRegion(new Texture("vehicle_crashed.png"));
		ready = new TextureRegion(new Texture("ready.png"));
		gameOver = new TextureRegion(new Texture("gameover.png"));
		busted = new TextureRegion(new Texture("busted.png"));
		scoreIcon = new TextureRegion(new Texture("score_icon.png"));
		
		boxesLeft = new TextureRegion(new Texture("boxes.png"));
		// The copy constructor shares the same texture but keeps its own flip state, so flipping
		// only on the x axis mirrors boxesRight while boxesLeft stays as drawn.
		boxesRight = new TextureRegion(boxesLeft);
		boxesRight.flip(true, false);
		
		soundOn = new TextureRegion(new Texture("sound_on.png"));
		soundOff = new TextureRegion(new Texture("sound_off.png"));
		
		// The colours set here are the fonts' starting colours; code that changes a font's colour
		// changes it for every later user of that shared font.
		font = new BitmapFont(Gdx.files.internal("Microgramma-44.fnt"));
		font.setColor(Color.WHITE);
		
		fontBonus = new BitmapFont(Gdx.files.internal("Microgramma-32.fnt"));
		fontBonus.setColor(Color.YELLOW);
		
		fontBestScore = new BitmapFont(Gdx.files.internal("Microgramma-22.fnt"));
		fontBestScore.setColor(Color.WHITE);
		
		//Background music
		musicBg = Gdx.audio.newMusic(Gdx.files.internal("sound/SFX_NIGHTCLUB_LOOP.wav"));
		musicBg.setLooping(true);
		musicBg.setVolume(1.0f);
		// check if sound will be on or off:
		if (Settings.soundEnabled) {
			musicBg.play();
		}
		
		soundExplosion = Gdx.audio.newSound(Gdx.files.internal("sound/EXPLOSION.wav"));
		soundClick = Gdx.audio.newSound(Gdx.files.internal("sound/click_cursor.wav"));
		soundRunOverPerson = Gdx.audio.newSound(Gdx.files.internal("sound/squashed_pedestrian.wav"));
		soundBusted = Gdx.audio.newSound(Gdx.files.internal("sound/POLICE_SIREN.wav"));
	}
	
	/** Plays a sound effect only if sound is enabled. */
	public static void playSound(Sound sound) {
		if (Settings.soundEnabled) {
			// A volume of 1 is the top of the 0 to 1 range; effects are dropped, not queued, while
			// sound is off.
			sound.play(1);
		}
	}
}
