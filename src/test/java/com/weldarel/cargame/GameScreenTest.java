/*
 * Drives GameScreen frame by frame inside a headless libGDX application, so gameplay rules can be
 * asserted without a window. startGame runs once: it points user.home at a temporary directory,
 * mocks GL so shaders compile and link, starts MainGame and waits for its first screen, then
 * installs a mocked 480 by 800 Graphics and a mocked Input. Before each test a fresh GameScreen
 * replaces the current one, and helpers fake touches and place vehicles, people and boxes relative
 * to the car. Settings.highscores and soundEnabled are static and shared by all tests, so the
 * tests that rely on them set them first.
 */
package com.weldarel.cargame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.weldarel.cargame.GameScreen.GameState;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Plays the game headless: MainGame as the program starts it, a mocked GL and a mocked touch input. */
public class GameScreenTest {
	/**
	 * One frame at 60 frames a second, so per-frame amounts stay small and predictable, e.g. a
	 * camera speed of 600 moves it by 10 a frame.
	 */
	static final float FRAME = 1 / 60f;
	static MainGame game;
	/**
	 * Kept to check the state MainGame.create leaves; later tests replace the game's screen.
	 */
	static GameScreen firstScreen;
	static Input input;
	GameScreen screen;

	@BeforeClass
	public static void startGame() throws Exception {
		// A fresh home each run, so no settings saved by an earlier run are read.
		System.setProperty("user.home", Files.createTempDirectory(Paths.get("target"), "home").toAbsolutePath().toString());
		// Creating a shader or a program returns handle 1.
		GL20 gl = mock(GL20.class);
		when(gl.glCreateShader(anyInt())).thenReturn(1);
		when(gl.glCreateProgram()).thenReturn(1);
		// Writes 1 into the status buffer, so every shader query reads as success.
		doAnswer(call -> ((IntBuffer) call.getArgument(2)).put(0, 1)).when(gl).glGetShaderiv(anyInt(), anyInt(), any());
		// Writes 1 only for GL_LINK_STATUS and 0 for every other program query.
		doAnswer(call -> ((IntBuffer) call.getArgument(2)).put(0, call.getArgument(1).equals(GL20.GL_LINK_STATUS) ? 1 : 0))
				.when(gl).glGetProgramiv(anyInt(), anyInt(), any());
		// Set before the application starts, since create builds a SpriteBatch and its shader
		// through Gdx.gl.
		Gdx.gl = Gdx.gl20 = gl;
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		config.updatesPerSecond = -1; // create() only; the tests run the frames
		game = new MainGame();
		new HeadlessApplication(game, config);
		// create runs on the application's own thread, so poll every 50 ms, up to 200 times (about
		// 10 seconds), until a screen is set.
		for (int i = 0; i < 200 && game.getScreen() == null; i++) {
			Thread.sleep(50);
		}
		firstScreen = (GameScreen) game.getScreen();
		// Installed after startup so the tests control the window size and every touch that
		// GameScreen reads.
		Graphics graphics = mock(Graphics.class);
		when(graphics.getWidth()).thenReturn(480);
		when(graphics.getHeight()).thenReturn(800);
		Gdx.graphics = graphics;
		Gdx.input = input = mock(Input.class);
	}

	@Before
	public void newScreen() {
		// A new screen per test, on the same game, keeps one test's screen state out of the next.
		game.setScreen(new GameScreen(game));
		screen = (GameScreen) game.getScreen();
	}

	/** One frame with a finger down at window pixel (x, y); tap also makes it a new touch. */
	void touch(int x, int y, boolean tap) {
		// X and y stay stubbed, but justTouched and isTouched go back to false, so a later update
		// without touch sees no finger.
		when(input.getX()).thenReturn(x);
		when(input.getY()).thenReturn(y);
		when(input.justTouched()).thenReturn(tap);
		when(input.isTouched()).thenReturn(true);
		screen.update(FRAME);
		when(input.justTouched()).thenReturn(false);
		when(input.isTouched()).thenReturn(false);
	}

	/** Taps past the walkthrough and the ready image, and clears the random street. */
	void startRunning() {
		// The first tap moves from the walkthrough to Start and the second to Running. Clearing
		// the lists removes the random street, so only what a test adds can collide.
		touch(240, 400, true);
		touch(240, 400, true);
		screen.streetVehicles.clear();
		screen.streetPeople.clear();
		screen.streetBoxes.clear();
	}

	/** The car's bottom-left corner in the screen space where vehicles and people live. */
	float carScreenY() {
		// camera.position.y minus 400, half the 800 view, is the bottom of the view; with the
		// camera at 400 the offset is 0.
		return screen.carPosition.y - (screen.camera.position.y - 400);
	}

	void placeVehicleOnCar() {
		GameScreen.Vehicles v = new GameScreen.Vehicles(screen.carPosition.x, carScreenY(), Assets.vehicles.get(0));
		v.counted = true;
		screen.streetVehicles.add(v);
	}

	void runOverPerson() {
		// Twenty pixels in and up from the car's corner, so the person overlaps the car.
		screen.streetPeople.add(new GameScreen.People(screen.carPosition.x + 20, carScreenY() + 20, Assets.people.get(0)));
		screen.update(FRAME);
	}

	@Test
	public void startsOnTheWalkthroughWithTheStreetLaidOut() {
		// Uses firstScreen so the layout checked is the one the program starts with.
		assertEquals(GameState.Walkthough, firstScreen.gameState);
		assertEquals(12, firstScreen.streetVehicles.size);
		assertEquals(5, firstScreen.streetPeople.size);
		assertEquals(2, firstScreen.streetBoxes.size);
	}

	@Test
	public void tapsLeadToRunningWithTheJumpAndOnlyThenTheStreetScrolls() {
		screen.update(FRAME);
		touch(240, 400, true);
		assertEquals(GameState.Start, screen.gameState);
		assertEquals(400, screen.camera.position.y, 0);
		touch(240, 400, true);
		assertEquals(GameState.Running, screen.gameState);
		assertEquals(900 - 20, screen.carVelocity.y, 0); // the jump, less this frame's slowdown
		// The camera advances 600 * FRAME = 10 in the first Running frame, and did not move while
		// in Start.
		assertEquals(400 + 600 * FRAME, screen.camera.position.y, 0.001f);
	}

	@Test
	public void heldTouchSteersToItsHalfUntilTheMargin() {
		startRunning();
		float x = screen.carPosition.x;
		// x 100 lies in the left half of the 480-wide window, so the car steps left by 3 a frame;
		// x 380 steers right.
		touch(100, 400, false);
		assertEquals(x - 3, screen.carPosition.x, 0);
		for (int i = 0; i < 100; i++) {
			touch(100, 400, false);
		}
		assertEquals(32, screen.carPosition.x, 0); // hitbox left edge 60, at the 62 margin
		for (int i = 0; i < 150; i++) {
			touch(380, 400, false);
		}
		assertEquals(356, screen.carPosition.x, 0); // hitbox right edge 419, at 480 - 62
		// After doubling the window, touch x is scaled: 400 of 960 maps to 200 of 480, the left
		// half, so the car moves left by 3.
		screen.resize(960, 1600);
		touch(400, 800, false);
		assertEquals(356 - 3, screen.carPosition.x, 0);
	}

	@Test
	public void passingAVehicleScoresTenOnce() {
		startRunning();
		// 300 above the car the vehicle is not yet passed, so the score stays 0.
		GameScreen.Vehicles v = new GameScreen.Vehicles(340, carScreenY() + 300, Assets.vehicles.get(0));
		screen.streetVehicles.add(v);
		screen.update(FRAME);
		assertEquals(0, screen.score);
		v.position.y = carScreenY() - 100;
		screen.update(FRAME);
		// A second update after passing shows the ten is not added again.
		screen.update(FRAME);
		assertEquals(10, screen.score);
	}

	@Test
	public void crashIntoVehicleOrBoxEndsTheGameAndEntersAHighEnoughScore() {
		// Score 10 beats no entry, since addScore needs strictly greater, so the table stays put;
		// 35 later takes third place and 10 drops out.
		int[] table = {50, 40, 30, 20, 10};
		System.arraycopy(table, 0, Settings.highscores, 0, 5);
		startRunning();
		screen.score = 10;
		placeVehicleOnCar();
		screen.update(FRAME);
		assertEquals(GameState.GameOver, screen.gameState);
		assertArrayEquals(table, Settings.highscores);

		newScreen();
		startRunning();
		screen.score = 35;
		// Boxes are placed by the car's own y, not carScreenY.
		screen.streetBoxes.add(new GameScreen.Boxes(screen.carPosition.x - 60, screen.carPosition.y, Assets.boxesLeft));
		screen.update(FRAME);
		assertEquals(GameState.GameOver, screen.gameState);
		assertArrayEquals(new int[] {50, 40, 35, 30, 20}, Settings.highscores);
	}

	@Test
	public void endStateZoomsWorldAndOverlayInOnceAFrame() {
		startRunning();
		// Ten renders must take both zooms from 1 down to 0.95.
		screen.camera.zoom = screen.screenCamera.zoom = 1;
		placeVehicleOnCar();
		for (int i = 0; i < 10; i++) {
			screen.render(FRAME);
		}
		assertEquals(GameState.GameOver, screen.gameState);
		assertEquals(0.95f, screen.camera.zoom, 0.0001f);
		assertEquals(0.95f, screen.screenCamera.zoom, 0.0001f);
	}

	@Test
	public void recycledBoxesAndPeopleReturnOneGapAboveTheHighest() {
		touch(240, 400, true);
		touch(240, 400, true);
		GameScreen.Boxes box = screen.streetBoxes.get(0);
		// Puts the camera 401 above the first box's top.
		screen.camera.position.y = box.position.y + box.image.getRegionHeight() + 401;
		for (GameScreen.People person : screen.streetPeople) {
			person.position.y -= 900 + 256;
		}
		screen.update(FRAME);
		// The recycled box returns 2200 above the other box, and the first person 200 above the
		// fifth.
		assertEquals(screen.streetBoxes.get(1).position.y + 2200, box.position.y, 0);
		assertEquals(screen.streetPeople.get(4).position.y + 200, screen.streetPeople.get(0).position.y, 0);
	}

	@Test
	public void thirdPedestrianBustsAndThenACrashChangesNothing() {
		// Two kills keep Running, the third gives Busted, and a crash after that leaves Busted.
		startRunning();
		runOverPerson();
		runOverPerson();
		assertEquals(2, screen.killed);
		assertEquals(GameState.Running, screen.gameState);
		runOverPerson();
		assertEquals(GameState.Busted, screen.gameState);
		placeVehicleOnCar();
		screen.update(FRAME);
		assertEquals(GameState.Busted, screen.gameState);
	}

	@Test
	public void afterAGameOverPedestriansNoLongerBust() {
		startRunning();
		placeVehicleOnCar();
		screen.update(FRAME);
		runOverPerson();
		runOverPerson();
		runOverPerson();
		assertEquals(3, screen.killed);
		assertEquals(GameState.GameOver, screen.gameState);
	}

	@Test
	public void playAgainButtonRestartsOnlyWhenHit() {
		startRunning();
		// Set to 2 so the restart can be seen to reset it to 0.
		screen.killed = 2;
		placeVehicleOnCar();
		// Renders until the car stops, capped at 100 frames.
		for (int i = 0; i < 100 && screen.carVelocity.y > 0; i++) {
			screen.render(FRAME);
		}
		screen.render(FRAME); // the button shows once the car has stopped
		// y 100 misses the button, so the game stays over.
		touch(240, 100, true);
		assertEquals(GameState.GameOver, screen.gameState);
		touch(240, 460, true); // near the button's top, where the zoomed screenCamera would miss it
		assertEquals(GameState.Start, screen.gameState);
		assertEquals(0, screen.score);
		assertEquals(0, screen.killed);
	}

	@Test
	public void highScoresKeepFiveBestFirstAndSurviveSaveAndLoad() {
		Gdx.app.getPreferences(Settings.PREFERENCES_NAME).clear();
		// Set away from the defaults to show load overwrites them from the cleared preferences.
		Settings.highscores[0] = 99;
		Settings.soundEnabled = false;
		Settings.load();
		assertArrayEquals(new int[5], Settings.highscores);
		assertTrue(Settings.soundEnabled);

		// 30, 10, 50, 20 and 40 fill the table, 5 beats nothing, and 60 pushes 10 out.
		for (int score : new int[] {30, 10, 50, 20, 40, 5, 60}) {
			Settings.addScore(score);
		}
		assertArrayEquals(new int[] {60, 50, 40, 30, 20}, Settings.highscores);
		Settings.soundEnabled = false;
		Settings.save();
		// What the next start reads: the file on disk, not the cached preferences.
		assertTrue(Gdx.files.external(".prefs/" + Settings.PREFERENCES_NAME).readString().contains(">60<"));
		// Changed after save and before load, to show load brings back the saved values.
		Settings.addScore(100);
		Settings.soundEnabled = true;
		Settings.load();
		assertArrayEquals(new int[] {60, 50, 40, 30, 20}, Settings.highscores);
		assertFalse(Settings.soundEnabled);
		// Restores sound for the tests that follow.
		Settings.soundEnabled = true;
	}

	@Test
	public void soundPlaysOnlyWhenEnabled() {
		Sound sound = mock(Sound.class);
		Settings.soundEnabled = false;
		// Disabled sound must not play; enabled sound plays once at volume 1.
		Assets.playSound(sound);
		verify(sound, never()).play(anyFloat());
		Settings.soundEnabled = true;
		Assets.playSound(sound);
		verify(sound).play(1);
	}
}
