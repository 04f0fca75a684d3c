/*
 * A libGDX screen runs a vertically scrolling driving game. Each frame, render calls update, which
 * advances timers, input, the car and collisions, and then drawWorld, which draws in five batch
 * passes across three cameras. The car and boxes use world coordinates under camera, which scrolls
 * up while Running. Vehicles and people use screen coordinates under screenCamera and are moved
 * down inside drawWorld by the cameraScrollY that update stored earlier in the same frame. Touches
 * advance gameState from Walkthough to Start to Running; a crash leads to GameOver, a third person
 * hit leads to Busted, and the play-again button calls resetWorld and returns to Start.
 */
package com.weldarel.cargame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

public class GameScreen extends ScreenAdapter {

    /**
     * Static field written by update every frame as STREET_SPEED_Y * deltaTime and read by
     * drawWorld in the same frame to scroll vehicles and people.
     */
    private static float cameraScrollY = 0;

    /**
     * driveCar stops sideways movement once the car's hitbox edge comes within this distance of
     * either side of the world.
     */
    private static final float MAP_MARGIN_LEFT_RIGHT = 62;

    /**
     * Insets of a box's hitbox inside its image; update adds these to box.position to build
     * rectCollisionBox.
     */
    private static final float BOX_SAFE_AREA_BOTTOM = 17;
    private static final float BOX_SAFE_AREA_HEIGHT = 30;
    private static final float BOX_SAFE_AREA_LEFT = 84;
    private static final float BOX_SAFE_AREA_WIDTH = 70;

    /**
     * World y of the lower of the two stacked background tiles; update raises it by one tile
     * height once the camera passes a tile plus 400 above it.
     */
    float groundOffsetY = 0;
    float runTime = 0;
    /**
     * Grows by deltaTime / 8 in Start and Running; drawWorld derives the cloud offsets from it and
     * sets it back to 0 once the cloud y passes 2400.
     */
    float runTimeCloudEffectsY = 0;

    Vector2 carPosition = new Vector2();
    /**
     * Units moved sideways per frame while a touch is held; this step is not scaled by deltaTime.
     */
    private static final float CAR_ACCELERATION_X = 3;
    /**
     * The car's hitbox insets; update reuses the same left, top, width and height values for every
     * vehicle's hitbox.
     */
    private static final float CAR_SAFE_AREA_BOTTOM = 10;
    private static final float CAR_SAFE_AREA_HEIGHT = 70;
    private static final float CAR_SAFE_AREA_LEFT = 28;
    private static final float CAR_SAFE_AREA_RIGHT = 28;
    private static final float CAR_SAFE_AREA_TOP = 10;
    private static final float CAR_SAFE_AREA_WIDTH = 35;
    /**
     * Above this upward speed, update takes 20 off per frame, so a jump of 900 falls to exactly
     * 480 after 21 frames and then stays at 480.
     */
    private static final float CAR_SPEED_Y_MAX = 480;
    private static final float CAR_START_X = 194;
    private static final float CAR_START_Y = 240;

    Vector2 carVelocity = new Vector2();
    Vector2 policeCarPosition = new Vector2();

    /**
     * Starting zoom for camera and screenCamera; drawWorld eases both toward 1 while Running and
     * back to this value in GameOver or Busted.
     */
    static float CAMERA_ZOOM_START = 0.64f;
    /**
     * Grows by 8 per update call regardless of deltaTime and resets to 0 when a vehicle is passed;
     * drawWorld shows "+10" while it is under 420, which is about 53 frames.
     */
    float bonusRunTime = 0;
    float personStateTime = 0;
    float explosionStateTime = 0;
    float policeCarStateTime = 0;
    float policeFaceStateTime = 0;

    /**
     * Jump animation request and its direction, written by justTouchedScreen only while
     * carAniFinished is true.
     */
    boolean carAniStarted = false;
    boolean carAniFinished = true;
    boolean carAniLeft = false;

    Array<Boxes> streetBoxes = new Array<Boxes>();
    Array<Vehicles> streetVehicles = new Array<Vehicles>();
    Array<People> streetPeople = new Array<People>();

    /**
     * Two x ranges, one per side of the road, from which people are placed at start and on
     * recycling.
     */
    private static final int PEOPLE_LEFT_X1 = 36;
    private static final int PEOPLE_LEFT_X2 = 102;
    private static final int PEOPLE_RIGHT_X1 = 326;
    private static final int PEOPLE_RIGHT_X2 = 392;

    /**
     * X range for vehicles, lying between the two people ranges.
     */
    private static final int VEHICLES_X1 = 110;
    private static final int VEHICLES_X2 = 280;

    private static float CAR_VELOCITY_Y = 1;

    /**
     * Each touch while Running replaces the car's velocity with (0, JUMP_IMPULSE).
     */
    private static final float JUMP_IMPULSE = 900f;

    /**
     * Touches move the state in declaration order up to Running; collisions lead to GameOver or
     * Busted, and play-again returns to Start.
     */
    enum GameState {
        Walkthough, Start, Running, GameOver, Busted
    }

    GameState gameState = GameState.Walkthough;

    /**
     * score gains 10 per vehicle passed; killed counts people hit during a run and triggers Busted
     * at 3.
     */
    int score = 0;
    int killed = 0;

    /**
     * STREET_SPEED_Y is a per-second scroll rate; the people and vehicle speeds are per-frame
     * amounts subtracted from each frame's scroll.
     */
    private static float STREET_SPEED_Y = 600;
    private static float PEOPLE_SPEED_Y = 0.6f;
    private static float VEHICLE_SPEED_Y = 6;

    /**
     * Hitbox insets for a person sprite, used in screen coordinates.
     */
    private static final float PERSON_SAFE_AREA_LEFT = 17;
    private static final float PERSON_SAFE_AREA_BOTTOM = 17;
    private static final float PERSON_SAFE_AREA_HEIGHT = 16;
    private static final float PERSON_SAFE_AREA_WIDTH = 16;

    /**
     * Refilled in place every frame rather than allocated. playAgainBounds is replaced each time
     * the button is drawn and is tested against touches in uiCamera coordinates.
     */
    Rectangle rectCollisionCar = new Rectangle();
    Rectangle rectCollisionBox = new Rectangle();
    Rectangle rectCollisionVehicle = new Rectangle();
    Rectangle rectCollisionPerson = new Rectangle();
    Rectangle playAgainBounds = new Rectangle();

    MainGame game;
    /**
     * camera scrolls through the world. screenCamera stays fixed but zooms with camera. uiCamera
     * stays fixed and unzoomed for the HUD and touch input.
     */
    OrthographicCamera camera;
    private Viewport viewport;
    OrthographicCamera screenCamera;
    OrthographicCamera uiCamera;
    ShapeRenderer shapes = new ShapeRenderer();
    Vector3 touchPoint;

    /**
     * The StretchViewport maps the world size onto the window. The centre (240, 400) is what
     * update assumes when it subtracts 400 to find the camera's bottom edge.
     */
    public GameScreen(MainGame game) {
        this.game = game;

        camera = new OrthographicCamera();
        viewport = new StretchViewport(Assets.GAME_WORLD_WIDTH, Assets.GAME_WORLD_HEIGHT, camera);
        viewport.apply();

        camera.position.set(240, 400, 0);

        screenCamera = new OrthographicCamera();
        screenCamera.setToOrtho(false, Assets.GAME_WORLD_WIDTH, Assets.GAME_WORLD_HEIGHT);

        uiCamera = new OrthographicCamera();
        uiCamera.setToOrtho(false, Assets.GAME_WORLD_WIDTH, Assets.GAME_WORLD_HEIGHT);
        touchPoint = new Vector3();

        resetWorld();
    }

    /**
     * Builds fixed pools that update recycles by adding each pool's full span. There are 2 boxes
     * at y 1700 and 3900, 12 vehicles at 900 to 3100, and 5 people at 900 to 1700, so the spacing
     * survives recycling.
     */
    private void resetWorld() {
        score = 0;
        killed = 0;
        groundOffsetY = 0;
        carPosition.set(CAR_START_X, CAR_START_Y);
        carVelocity.set(0, 0);
        policeCarPosition.set(0, 0);
        camera.position.x = 240;
        camera.position.y = 400;
        runTime = 0;
        runTimeCloudEffectsY = 0;
        explosionStateTime = 0;
        camera.zoom = CAMERA_ZOOM_START;

        streetBoxes.clear();
        for (int i = 0; i < 2; i++) {
            boolean isLeft = MathUtils.randomBoolean();
            // X is either 0 or flush with the right edge, using the width of boxesLeft.
            Boxes b = new Boxes(isLeft ? Assets.GAME_WORLD_WIDTH - Assets.boxesLeft.getRegionWidth() : 0, i * 2200 + 1700, isLeft ? Assets.boxesLeft : Assets.boxesRight);
            streetBoxes.add(b);
        }

        streetVehicles.clear();
        for (int i = 0; i < 12; i++) {
            float x = Utils.getRandomInt(VEHICLES_X1, VEHICLES_X2);
            int randomCar = Utils.getRandomInt(0, 11);
            Vehicles v = new Vehicles(x, i * 200 + 900, Assets.vehicles.get(randomCar));
            streetVehicles.add(v);
        }

        streetPeople.clear();
        for (int i = 0; i < 5; i++) {
            boolean isLeft = MathUtils.randomBoolean();
            float x;
            if (isLeft) {
                x = Utils.getRandomInt(PEOPLE_LEFT_X1, PEOPLE_LEFT_X2);
            } else {
                x = Utils.getRandomInt(PEOPLE_RIGHT_X1, PEOPLE_RIGHT_X2);
            }

            int randomPerson = Utils.getRandomInt(0, 4);
            People p = new People(x, i * 200 + 900, Assets.people.get(randomPerson));
            streetPeople.add(p);
        }
    }

    /**
     * Saves only when score beats the entry at index 4 of Settings.highscores.
     */
    private void saveScores() {
        if (score > Settings.highscores[4]) {
            Settings.addScore(score);
            Settings.save();
        }
    }

    /**
     * Unprojects the current touch through the viewport into world units and compares it with half
     * the world width; a new Vector2 is created on each call.
     */
    private boolean pressedLeftSide() {
        Vector2 newPoints = new Vector2(Gdx.input.getX(), Gdx.input.getY());
        newPoints = viewport.unproject(newPoints);
        return (newPoints.x < Assets.GAME_WORLD_WIDTH / 2);
    }

    /**
     * Called every frame a touch is held. Starting from x 194, repeated left steps of 3 stop at x
     * 32, the first value where x + 28 is no longer above 62.
     */
    private void driveCar() {
        if (gameState == GameState.Running) {
            if (pressedLeftSide()) {
                if (carPosition.x + CAR_SAFE_AREA_LEFT > MAP_MARGIN_LEFT_RIGHT) {
                    carPosition.x -= CAR_ACCELERATION_X;
                }
            } else {
                if (carPosition.x + Assets.car.getRegionWidth() - CAR_SAFE_AREA_RIGHT < Assets.GAME_WORLD_WIDTH - MAP_MARGIN_LEFT_RIGHT) {
                    carPosition.x += CAR_ACCELERATION_X;
                }
            }
        }
    }

    /**
     * The state checks are separate ifs, so the touch that moves Start to Running also falls into
     * the Running block and gives the first jump.
     */
    private void justTouchedScreen() {
        touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0);
        uiCamera.unproject(touchPoint);
        if (gameState == GameState.Walkthough) {
            gameState = GameState.Start;
        } else if (gameState == GameState.Start) {
            gameState = GameState.Running;
            screenCamera.zoom = CAMERA_ZOOM_START;
            Assets.musicBg.setVolume(0.1f);
        }
        if (gameState == GameState.Running) {
            carVelocity.set(0, JUMP_IMPULSE);
            if (carAniFinished) {
                carAniStarted = true;
                if (pressedLeftSide()) {
                    carAniLeft = true;
                } else {
                    carAniLeft = false;
                }
            }
        }
        if (gameState == GameState.GameOver || gameState == GameState.Busted) {
            if (playAgainBounds.contains(touchPoint.x, touchPoint.y)) {
                Assets.soundClick.play();
                gameState = GameState.Start;
                resetWorld();
            }
        }
    }

    /**
     * Does nothing once Busted. The sound and the score save happen only on the first transition,
     * so repeated calls while still overlapping do not replay them.
     */
    public void setGameOver() {
        if (gameState != GameState.Busted) {
            if (gameState != GameState.GameOver) {
                long id = Assets.soundExplosion.play();
                Assets.soundExplosion.setVolume(id, 0.7f);
                saveScores();
            }
            gameState = GameState.GameOver;
        }
    }

    /**
     * Mirrors setGameOver. The police car starts at x 200, 180 units below the car, and drawWorld
     * then moves it up.
     */
    public void setBusted() {
        if (gameState != GameState.GameOver) {
            if (gameState != GameState.Busted) {
                policeCarPosition.set(200, carPosition.y - 180);
                long id = Assets.soundBusted.play();
                Assets.soundBusted.setVolume(id, 0.7f);
                saveScores();
            }
            gameState = GameState.Busted;
        }
    }

    /**
     * Clamping deltaTime to 0.1 caps how far the car and camera can jump after a long frame.
     * Collision checks run after the car and camera have moved.
     */
    public void update(float deltaTime) {
        if (deltaTime > 0.1f) {
            deltaTime = 0.1f;
        }
        personStateTime += deltaTime;
        policeCarStateTime += deltaTime;
        policeFaceStateTime += deltaTime;
        bonusRunTime += 8;
        if (gameState == GameState.Start || gameState == GameState.Running) {
            runTimeCloudEffectsY += deltaTime / 8f;
        }
        if (Gdx.input.justTouched()) {
            justTouchedScreen();
        }
        if (Gdx.input.isTouched()) {
            driveCar();
        }

        // Music fades up by 0.02 per frame to at most 1 while Running and down to no less than 0.2
        // otherwise.
        if(gameState == GameState.Running) {
            float volume = Assets.musicBg.getVolume() + 0.02f;
            if(volume <= 1) {
                Assets.musicBg.setVolume(volume);
            }
        } else {
            float volume = Assets.musicBg.getVolume() - 0.02f;
            if(volume >= 0.2) {
                Assets.musicBg.setVolume(volume);
            }
        }

        float speed;
        if (carVelocity.y > CAR_SPEED_Y_MAX) {
            speed = carVelocity.y - 20;
        } else {
            speed = carVelocity.y;
        }
        carVelocity.set(0, speed);
        // The car moves in every state. After a crash, drawWorld lowers the velocity by 30 per
        // frame until it reaches zero.
        carPosition.mulAdd(carVelocity, deltaTime);

        // Computed even when not Running, but both the camera and drawWorld apply it only in
        // Running.
        cameraScrollY = STREET_SPEED_Y * deltaTime;
        if (gameState == GameState.Running) {
            camera.position.y += cameraScrollY;
        }

        // Two tiles are drawn from groundOffsetY upward. With tile height H, once the camera's y
        // exceeds groundOffsetY + H + 400, the lower tile moves up by H to sit above the other.
        if (camera.position.y - groundOffsetY > Assets.streetBackground.getHeight() + 400) {
            groundOffsetY += Assets.streetBackground.getHeight();
        }

        // Vehicles and people live in screen coordinates (drawn with the fixed screenCamera), while
        // the car and boxes live in world coordinates. Subtracting the camera's bottom edge
        // (camera.position.y - 400) moves the car's hitbox into screen space so it can be tested
        // against both.
        float yHit = carPosition.y - (camera.position.y - 400) + CAR_SAFE_AREA_BOTTOM;
        rectCollisionCar.set(carPosition.x + CAR_SAFE_AREA_LEFT, yHit, CAR_SAFE_AREA_WIDTH, CAR_SAFE_AREA_HEIGHT);
        for (Boxes box : streetBoxes) {
            // Recycle boxes that scrolled below the screen further up the street
            if (camera.position.y - box.position.y > box.image.getRegionHeight() + 400) {
                boolean isLeft = MathUtils.randomBoolean();
                box.position.x = isLeft ? Assets.GAME_WORLD_WIDTH - Assets.boxesLeft.getRegionWidth() : 0;
                // Moving up by the whole pool span of 4400 keeps the two boxes 2200 apart; a box
                // at 1700 goes to 6100, 2200 past the other at 3900.
                box.position.y += 2 * 2200;
                box.image = isLeft ? Assets.boxesLeft : Assets.boxesRight;
                box.counted = false;
                box.collided = false;
            }
            // Converts the box into screen space the same way yHit does for the car, so the two
            // rectangles can be compared.
            float boxPositionY = box.position.y + BOX_SAFE_AREA_BOTTOM - camera.position.y + 400;
            rectCollisionBox.set(box.position.x + BOX_SAFE_AREA_LEFT, boxPositionY, BOX_SAFE_AREA_WIDTH, BOX_SAFE_AREA_HEIGHT);
            // The collided flag lets each box end the game once per placement; it is cleared when
            // the box is recycled.
            if (!(box.collided)) {
                if (rectCollisionCar.overlaps(rectCollisionBox)) {
                    box.collided = true;
                    setGameOver();
                }
            }
        }
        for (Vehicles v : streetVehicles) {
            // A vehicle is recycled when y + 256 reaches 0, which means it is fully below the
            // screen. It moves up by the pool span of 2400, so a vehicle at -260 reappears at 2140
            // with a new x and image.
            if (v.position.y + 256 <= 0) {
                v.position.x = Utils.getRandomInt(VEHICLES_X1, VEHICLES_X2);
                v.position.y += 12 * 200;
                int randomCar = Utils.getRandomInt(0, 11);
                v.image = Assets.vehicles.get(randomCar);
                v.counted = false;
                v.collided = false;
            }
            // No camera offset is applied because vehicles are already stored in screen
            // coordinates.
            rectCollisionVehicle.set(v.position.x + CAR_SAFE_AREA_LEFT, v.position.y + CAR_SAFE_AREA_TOP, CAR_SAFE_AREA_WIDTH, CAR_SAFE_AREA_HEIGHT);
            if (!(v.collided)) {
                if (rectCollisionCar.overlaps(rectCollisionVehicle)) {
                    v.collided = true;
                    setGameOver();
                }
            }
            // A vehicle counts as passed once its hitbox bottom drops below the car's, which gives
            // 10 points once per placement and restarts the "+10" display.
            if (rectCollisionVehicle.y < rectCollisionCar.y) {
                if (!(v.counted)) {
                    score += 10;
                    v.counted = true;
                    bonusRunTime = 0;
                }
            }
        }
        for (People person : streetPeople) {
            // People are recycled by the pool span of 5 * 200 = 1000.
            if (person.position.y + 256 <= 0) {
                boolean isLeft = MathUtils.randomBoolean();
                float x;
                if (isLeft) {
                    x = Utils.getRandomInt(PEOPLE_LEFT_X1, PEOPLE_LEFT_X2);
                } else {
                    x = Utils.getRandomInt(PEOPLE_RIGHT_X1, PEOPLE_RIGHT_X2);
                }
                int randomPerson = Utils.getRandomInt(0, 4);
                person.position.x = x;
                person.position.y += 5 * 200;
                person.personAnimation = Assets.people.get(randomPerson);
                person.counted = false;
                person.killed = false;
            }
            rectCollisionPerson.set(person.position.x + PERSON_SAFE_AREA_LEFT, person.position.y + PERSON_SAFE_AREA_BOTTOM, PERSON_SAFE_AREA_WIDTH, PERSON_SAFE_AREA_HEIGHT);
            // Only the per-person flag is cleared on recycling, so killed keeps growing through
            // the run until resetWorld.
            if (!(person.killed)) {
                if (rectCollisionCar.overlaps(rectCollisionPerson)) {
                    killed++;
                    person.killed = true;
                    long id = Assets.soundRunOverPerson.play();
                    Assets.soundRunOverPerson.setVolume(id, 1f);
                    if (killed == 3) {
                        setBusted();
                    }
                }
            }
        }
    }

    /**
     * This method also changes state: it eases zoom, moves vehicles and people, and slows the car
     * and police car. It must therefore run once per frame after update.
     */
    private void drawWorld() {
        camera.update();
        screenCamera.update();
        uiCamera.update();
        game.batcher.setProjectionMatrix(camera.combined);
        game.batcher.begin();
        if (gameState == GameState.Running) {
            // Moving from 0.64 to 1 in steps of 0.005 takes 72 frames.
            if (camera.zoom < 1.0f) {
                camera.zoom += 0.005f;
            }
        } else {
            if (gameState == GameState.GameOver || gameState == GameState.Busted) {
                if (camera.zoom > CAMERA_ZOOM_START) {
                    camera.zoom -= 0.005f;
                }
            }
        }

        game.batcher.draw(Assets.streetBackground, 0, groundOffsetY);
        game.batcher.draw(Assets.streetBackground, 0, groundOffsetY + Assets.streetBackground.getHeight());
        game.batcher.end();

        game.batcher.setProjectionMatrix(screenCamera.combined);
        game.batcher.begin();
        if (gameState == GameState.Running) {
            if (screenCamera.zoom < 1.0f) {
                screenCamera.zoom += 0.005f;
            }
        } else {
            if (gameState == GameState.GameOver || gameState == GameState.Busted) {
                if (screenCamera.zoom > CAMERA_ZOOM_START) {
                    screenCamera.zoom -= 0.005f;
                }
            }
        }

        // Vehicles and people are drawn and moved only while Running, so they stop and vanish in
        // the other states.
        if (gameState == GameState.Running) {
            // Moves each vehicle down the screen by the camera's scroll this frame, less its own
            // speed. At 60 fps the scroll is 600 * 0.0167 ≈ 10, so a vehicle drops about 10 - 6 =
            // 4 units per frame. This relies on update() having set cameraScrollY earlier in
            // the same frame.
            float speedY = -(cameraScrollY - VEHICLE_SPEED_Y);
            for(Vehicles vehicle: streetVehicles) {
                vehicle.position.y += speedY;
                if(vehicle.collided) {
                    game.batcher.draw(vehicle.vehicleCrashed, vehicle.position.x, vehicle.position.y);
                } else {
                    game.batcher.draw(vehicle.image, vehicle.position.x, vehicle.position.y);
                }
            }
        }

        if (gameState == GameState.Running) {
            // At 60 fps people move down about 10 - 0.6 = 9.4 units per frame, almost as fast as
            // the street.
            float speedY = -(cameraScrollY - PEOPLE_SPEED_Y);
            for (People person : streetPeople) {
                person.position.y += speedY;
                if (person.killed) {
                    game.batcher.draw(person.personDead, person.position.x, person.position.y);
                } else {
                    game.batcher.draw(person.personAnimation.getKeyFrame(personStateTime), person.position.x, person.position.y);
                }
            }
        }

        game.batcher.end();

        game.batcher.setProjectionMatrix(camera.combined);
        game.batcher.begin();
        // In either end state the car's speed falls by 30 per frame, so 480 reaches exactly 0
        // after 16 frames; the play-again button waits for that zero.
        if (gameState != GameState.Running && gameState != GameState.Start) {
            if (gameState == GameState.GameOver) {
                if (carVelocity.y > 0f) {
                    carVelocity.y -= 30f;
                } else {
                    carVelocity.y = 0f;
                }
                // Explosion frames advance by a fixed 0.045 per frame rather than by deltaTime.
                explosionStateTime += 0.045f;
                game.batcher.draw(Assets.explosion.getKeyFrame(explosionStateTime), carPosition.x - 18, carPosition.y - 16);
            } else if(gameState == GameState.Busted) {
                if (carVelocity.y > 0f) {
                    carVelocity.y -= 30f;
                    // While Busted, the police car climbs 20 units per frame until the car stops.
                    policeCarPosition.y += 20;
                } else {
                    carVelocity.y = 0f;
                }
                game.batcher.draw(Assets.car, carPosition.x, carPosition.y);
                game.batcher.draw(Assets.policeCar.getKeyFrame(policeCarStateTime), 200, policeCarPosition.y);
            }
        } else {
            game.batcher.draw(Assets.car, carPosition.x, carPosition.y);
        }

        // Boxes are drawn under camera because their positions are world coordinates.
        for (Boxes box : streetBoxes) {
            game.batcher.draw(box.image, box.position.x, box.position.y);
        }

        game.batcher.end();

        game.batcher.setProjectionMatrix(screenCamera.combined);
        game.batcher.begin();
        if (gameState == GameState.Start || gameState == GameState.Running) {
            // Both offsets grow with runTimeCloudEffectsY, so the cloud image slides down and to
            // the left until cloudsY passes 2400 and the offsets restart.
            float cloudsY = runTimeCloudEffectsY * 350 - Assets.GAME_WORLD_HEIGHT;
            float cloudsX = runTimeCloudEffectsY * 300;
            if (cloudsY > 2400) {
                runTimeCloudEffectsY = 0;
            }
            game.batcher.draw(Assets.cloudEffect2, -cloudsX, -cloudsY);
        }
        game.batcher.end();


        game.batcher.setProjectionMatrix(uiCamera.combined);
        game.batcher.begin();

        if (gameState == GameState.Walkthough) {
            game.batcher.draw(Assets.walkthrough, 0, 0);
        }

        if (gameState == GameState.Start) {
            float x = Utils.coordinateX(Assets.ready);
            float y = Utils.coordinateY(Assets.ready);
            game.batcher.draw(Assets.ready, x, y);
        }

        if (gameState == GameState.GameOver) {
            float x = Utils.coordinateX(Assets.gameOver);
            float y = Utils.coordinateY(Assets.gameOver);
            game.batcher.draw(Assets.gameOver, x, y + 100);
            Assets.fontBestScore.draw(game.batcher, "BEST SCORE: \n" + Settings.highscores[0], 0, 400, Assets.GAME_WORLD_WIDTH, 1, false);
            // The button, and the bounds touches are tested against, are set only after the car
            // has stopped.
            if (carVelocity.y == 0f) {
                float xCoord = Utils.coordinateX(Assets.playAgainButton);
                float yCoord = 270;
                playAgainBounds = new Rectangle(xCoord, yCoord, 360, 72);
                game.batcher.draw(Assets.playAgainButton, xCoord, yCoord, 360, 72);
            }
        }
        if (gameState == GameState.Busted) {
            float x = Utils.coordinateX(Assets.busted);
            float y = Utils.coordinateY(Assets.busted);
            game.batcher.draw(Assets.busted, x, y + 100);
            Assets.fontBestScore.draw(game.batcher, "BEST SCORE: \n" + Settings.highscores[0], 0, 400, Assets.GAME_WORLD_WIDTH, 1, false);
            if (carVelocity.y == 0f) {
                float xCoord = Utils.coordinateX(Assets.playAgainButton);
                float yCoord = 270;
                playAgainBounds = new Rectangle(xCoord, yCoord, 360, 72);
                game.batcher.draw(Assets.playAgainButton, xCoord, yCoord, 360, 72);
            }
        }

        // The score text is right-aligned in a 420-wide box that ends at the score icon.
        if(gameState == GameState.GameOver || gameState == GameState.Busted || gameState == GameState.Running) {
            game.batcher.draw(Assets.scoreIcon, 420, Assets.GAME_WORLD_HEIGHT - 60);
            Assets.font.draw(game.batcher, "" + score, 0, Assets.GAME_WORLD_HEIGHT - 20, 420, 16, false);

            for (Vehicles vehicle : streetVehicles) {
                // The "+10" slides in from x 40 and is clamped at -48, which it reaches when
                // bonusRunTime is 88; it is drawn once for each counted vehicle.
                if (vehicle.counted && bonusRunTime < 420) {
                    float xMax = -(bonusRunTime - 40);
                    if (xMax < -48f) {
                        xMax = -48f;
                    }
                    Assets.fontBonus.draw(game.batcher, "+10", xMax, Assets.GAME_WORLD_HEIGHT - 60, Assets.GAME_WORLD_WIDTH, 16, true);
                }
            }
        }

        // One police face per person hit, at x 164, 228 and 292.
        if(gameState == GameState.Running || gameState == GameState.Busted) {
            int size = 64;
            if (killed >= 1) {
                game.batcher.draw(Assets.policeFaceAni.getKeyFrame(policeFaceStateTime), 164, Assets.GAME_WORLD_HEIGHT - size, size, size);
            }
            if (killed >= 2) {
                game.batcher.draw(Assets.policeFaceAni.getKeyFrame(policeFaceStateTime), 228, Assets.GAME_WORLD_HEIGHT - size, size, size);
            }
            if (killed >= 3) {
                game.batcher.draw(Assets.policeFaceAni.getKeyFrame(policeFaceStateTime), 292, Assets.GAME_WORLD_HEIGHT - size, size, size);
            }
        }

        game.batcher.end();
    }

    /**
     * The screen is cleared to black before the state is updated and redrawn.
     */
    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0 / 255.0f, 0 / 255.0f, 0 / 255.0f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        update(delta);
        drawWorld();
    }

    /**
     * The camera is put back at (240, 400) after the viewport update.
     */
    @Override
    public void resize(int width, int height) {
        viewport.update(width, height);
        camera.position.set(240, 400, 0);
    }

    /**
     * A pooled pedestrian in screen coordinates. personDead replaces the animation once killed is
     * set.
     */
    static class People {
        boolean counted;
        boolean killed;
        Vector2 position = new Vector2();
        Animation<TextureRegion> personAnimation = Assets.people.get(0);
        TextureRegion personDead = Assets.personDead;

        public People(float x, float y, Animation<TextureRegion> animation) {
            this.position.x = x;
            this.position.y = y;
            this.personAnimation = animation;
        }
    }

    /**
     * A pooled vehicle in screen coordinates. vehicleCrashed is drawn instead of image once
     * collided is set.
     */
    static class Vehicles {
        boolean counted;
        boolean collided;
        Vector2 position = new Vector2();
        TextureRegion image;
        TextureRegion vehicleCrashed = Assets.vehicleCrashed;

        public Vehicles(float x, float y, TextureRegion image) {
            this.position.x = x;
            this.position.y = y;
            this.image = image;
        }
    }

    /**
     * A pooled roadside obstacle. Unlike vehicles and people, its position is in world
     * coordinates.
     */
    static class Boxes {
        boolean counted;
        boolean collided;
        Vector2 position = new Vector2();
        TextureRegion image;

        public Boxes(float x, float y, TextureRegion image) {
            this.position.x = x;
            this.position.y = y;
            this.image = image;
        }
    }
}
