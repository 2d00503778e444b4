/*
 * Drives a fixed 320 by 240 MIDP canvas whose paint method is the whole game loop: each call does
 * one unit of work, sleeps 25 ms and calls repaint to schedule the next call. While loading is
 * set, paint steps runStartup, which clears the screen over four frames and then loads sound,
 * storage, images and level resources, one step per frame behind a progress bar. After that, paint
 * applies any pending Ui.nextState once and then draws Ui.state every frame. State 16 steps
 * runPhase to build a level, and state 0 runs updateGame, renders the M3G world and draws the HUD.
 * Timing, key states and the shared world live in static fields that the other game classes read.
 */
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Light;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.World;

public final  class GameCanvas
  extends Canvas
{
  private static final String[] hangHints = {"If the application", "hangs, shut down", "internet browser and", "other application, then", "restart the game."};
  
  /**
   * Counts the four frames of the initial screen clear in runStartup; needsClear stops that work
   * after step 3.
   */
  private static int clearStep = 0;
  
  private static int frameCounter = 0;
  
  /**
   * Holds the sound setting while the canvas is hidden; showNotify copies it back into
   * Game.soundOn.
   */
  public static boolean soundStateSaved = false;
  
  /**
   * Copied from Game.soundOn at startup step 4, after the sound prompt; the main menu starts music
   * only when this is set.
   */
  private static boolean soundEnabled = false;
  
  public static long startTime;
  
  /**
   * Total milliseconds spent paused since the level started; subtracted from elapsed time so that
   * gameTime stops while paused.
   */
  public static long pausedTime = 0L;
  
  /**
   * Milliseconds of unpaused play since runPhase step 3 set startTime; used for goal checks,
   * respawn delays and vehicle and effect updates.
   */
  public static long gameTime = 0L;
  
  public static int activeCount;
  
  /**
   * Destroyed enemy vehicles waiting to respawn, oldest first; only the head is checked each
   * frame.
   */
  public static Vector waitingList = new Vector(4);
  
  /**
   * Level number used to pick the world file in runPhase; only 0 to 26 are mapped, and any other
   * value loads world 0.
   */
  public static int currentLevel = 0;
  
  public static int spawnSlot = 0;
  
  public static GameCanvas instance = null;
  
  private static boolean needsClear = true;
  
  /**
   * One row per vehicle list position, holding that vehicle's cell pair as it was before its move
   * this frame; only six rows exist.
   */
  private int[][] savedCoords = new int[6][2];
  
  public static int screenWidth = 0;
  
  public static int centerX = 0;
  
  public static int screenHeight = 0;
  
  public static int centerY = 0;
  
  /**
   * Ratio of the new ten-frame average frame time to the previous one; velocities are scaled by it
   * so motion per second stays about the same.
   */
  private float speedRatio;
  
  /**
   * Average frame time in ms over the last ten frames; starting at 80 makes the first speed scale
   * exactly 1.
   */
  private float avgFrameTime = 80.0F;
  
  /**
   * Position in the ten-frame timing cycle; frame 0 closes the average and frames 3, 5 and 1
   * trigger goal checks, hazards and speed rescaling.
   */
  private int frameIndex = 1;
  
  public static long currentTime;
  
  private long frameDelta;
  
  private float prevAvgFrameTime = 80.0F;
  
  private long lastFrameTime;
  
  private long frameTimeSum;
  
  public static World world;
  
  private boolean loading;
  
  /**
   * Held-key flags set by keyPressed and cleared by keyReleased, hideNotify or level end; slots 8
   * and 9 are only set while in game.
   */
  public static boolean[] keyStates = new boolean[10];
  
  /**
   * Current startup step; 0 means waiting until Ui.splashEndTime passes before moving on to the
   * next step.
   */
  private int loadPhase;
  
  /**
   * Last startup step started; step 0 increments it to choose the next step, so steps run 1, 2, 3
   * and so on, with a wait between each.
   */
  private int loadCounter;
  
  public static Camera camera = null;
  
  public static Graphics3D graphics3D = null;
  
  /**
   * The Graphics from the latest paint call; it is refreshed every frame because the startup and
   * load steps draw through it.
   */
  public static Graphics canvasGraphics;
  
  /**
   * Step of runPhase's level load, 0 to 4; paint resets it to 0 when state 16 is entered.
   */
  private static int drawPhase;
  
  /**
   * The 112 pixel startup progress bar is split into this many parts; with integer division, 112 /
   * 20 gives 5 pixels per step.
   */
  private int progressDivisor;
    
  /**
   * Sets the static instance and fixed screen size, and arms the startup sequence so that the
   * first paint starts at step 1; Ui.images gets 24 slots for the images loaded during startup.
   */
  public GameCanvas()
  {
    progressDivisor = 20;
    
      instance = this;
  
    setFullScreenMode(true);
    

    screenWidth = 320;
    screenHeight = 240;
    // Halves the size for the centre: 320 >> 1 is 160 and 240 >> 1 is 120.
    centerX = screenWidth >> 1;
    centerY = screenHeight >> 1;
    
    loading = true;
    
    loadCounter = 1;
    loadPhase = loadCounter;
    Ui.images = new Image[24];
 
  }
  
  // Loads the current level in steps, one per frame, advancing the progress bar
  private static void runPhase()
    throws IOException
  {
    int worldId = 0;
    // Each step draws 28 more pixels of the 112 pixel bar, so step 4 draws it in full; once
    // drawPhase passes 4, further calls only increment it.
    switch (drawPhase)
    {
    case 0: 
      // Each level maps to one of three world files, and several levels share a world.
      switch (currentLevel)
      {
      case 0: 
        worldId = 1; break;
      case 1: 
        worldId = 1; break;
      case 2: 
        worldId = 0; break;
      case 3: 
        worldId = 2; break;
      case 4: 
        worldId = 2; break;
      case 5: 
        worldId = 2; break;
      case 6: 
        worldId = 0; break;
      case 7: 
        worldId = 0; break;
      case 8: 
        worldId = 1; break;
      case 9: 
        worldId = 0; break;
      case 10:
        worldId = 1; break;
      case 11:
        worldId = 0; break;
      case 12:
        worldId = 2; break;
      case 13:
        worldId = 1; break;
      case 14:
        worldId = 1; break;
      case 15:
        worldId = 0; break;
      case 16:
        worldId = 2; break;
      case 17:
        worldId = 1; break;
      case 18:
        worldId = 0; break;
      case 19:
        worldId = 0; break;
      case 20:
        worldId = 1; break;
      case 21:
        worldId = 2; break;
      case 22:
        worldId = 2; break;
      case 23:
        worldId = 0; break;
      case 24:
        worldId = 2; break;
      case 25:
        worldId = 1; break;
      case 26:
        worldId = 1; break;
      }
      loadLevel(worldId);
      // BOTTOM | LEFT anchors put the images just above the bottom margin.
      canvasGraphics.drawImage(Ui.images[11], 72, screenHeight - Ui.bottomMargin, Graphics.BOTTOM | Graphics.LEFT);
      canvasGraphics.drawImage(Ui.images[5], centerX - 56, screenHeight - 1 - Ui.bottomMargin, Graphics.BOTTOM | Graphics.LEFT);
      canvasGraphics.drawRegion(Ui.images[1], 0, 0, 28 * drawPhase, 12, Sprite.TRANS_NONE, centerX - 56, screenHeight - 1 - Ui.bottomMargin, Graphics.BOTTOM | Graphics.LEFT);
      break;
    case 1: 
      camera = world.getActiveCamera();
      // A 60 degree field of view with the screen's 4:3 aspect ratio (320 / 240, about 1.33).
      camera.setPerspective(60.0F, (float) screenWidth / screenHeight, 0.01F, 50.0F);
      Vehicle.camera = camera;
      canvasGraphics.drawRegion(Ui.images[1], 0, 0, 28 * drawPhase, 12, Sprite.TRANS_NONE, centerX - 56, screenHeight - 1 - Ui.bottomMargin, Graphics.BOTTOM | Graphics.LEFT);
      break;
    case 2: 
      Level.setup(currentLevel);
      canvasGraphics.drawRegion(Ui.images[1], 0, 0, 28 * drawPhase, 12, Sprite.TRANS_NONE, centerX - 56, screenHeight - 1 - Ui.bottomMargin, Graphics.BOTTOM | Graphics.LEFT);
      break;
    case 3: 
      graphics3D = Graphics3D.getInstance();
      graphics3D.setViewport(0, 0, screenWidth, screenHeight);
      // Clears the per-cell hazard and debris grids so that nothing from the previous level
      // carries over.
      Game.clearGrid(Hazards.cells);
      Game.clearGrid(Hazards.hits);
      Game.clearGrid(Hazards.occupied);
      Game.clearGrid(Hazards.craters);
      Game.clearGrid(Hazards.armed);
      Game.clearGrid(Debris.cells);
      pausedTime = 0L;
      // Restarts the level clock: gameTime is currentTime minus pausedTime minus startTime, so it
      // starts again at zero here.
      startTime = currentTime;
      Vehicle.playerVisible = true;
      canvasGraphics.drawRegion(Ui.images[1], 0, 0, 28 * drawPhase, 12, Sprite.TRANS_NONE, centerX - 56, screenHeight - 1 - Ui.bottomMargin, Graphics.BOTTOM | Graphics.LEFT);
      break;
    case 4: 
      // Looks up the light by its M3G user ID 147 and turns off its rendering.
      Level.light = (Light)world.find(147);
      Level.light.setRenderingEnable(false);
      // Ends the load by moving to the state chosen before loading started; paint then applies it
      // on the next frame.
      Ui.nextState = Ui.stateAfterLoading;
      canvasGraphics.drawRegion(Ui.images[1], 0, 0, 28 * drawPhase, 12, Sprite.TRANS_NONE, centerX - 56, screenHeight - 1 - Ui.bottomMargin, Graphics.BOTTOM | Graphics.LEFT);
      break;
    }
    drawPhase += 1;
  } 
  // Clears the screen, then shows the logos and loads resources, one step per frame
  private void runStartup()
  {
    try
    {
      // The four clear steps each take one frame; only the last one falls through to the load
      // steps below.
      if (needsClear) {
        switch (clearStep)
        {
        case 0: 
          pausedTime = System.currentTimeMillis();
          System.gc();
          canvasGraphics.setClip(0, 0, screenWidth, screenHeight);
          canvasGraphics.setColor(16777215);
          canvasGraphics.fillRect(0, 0, screenWidth, screenHeight);
          clearStep++;return;
        case 1: 
          pausedTime = 0L;
          clearStep += 1;return;
        case 2: 
          clearStep += 1;return;
        case 3: 
          System.gc();
          try
          {
            Thread.sleep(50L);
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
          needsClear = false;
          
          break;
        }
      }
      // After each loading step, loadPhase is set back to 0; step 0 waits for Ui.splashEndTime and
      // then starts the next step, which is loadCounter plus one.
      switch (loadPhase)
      {
      case 0: 
        currentTime = System.currentTimeMillis();
        if (loadCounter == 3)
        {
          currentTime = System.currentTimeMillis();
        }
        // Only step 2 sets splashEndTime, to three seconds later, so the logo stays up for that
        // long before the sound prompt.
        if (currentTime > Ui.splashEndTime) {
          loadPhase = ++loadCounter;
        }
        return;
      case 1: 
        Sound.init();
        Ui.init();
        break;
      case 2: 
        Storage.open();
        Storage.load();
        Ui.images[0] = Image.createImage("/logo.png");
        canvasGraphics.drawImage(Ui.images[0], 0, 0, 0);
        currentTime = System.currentTimeMillis();
        Ui.splashEndTime = (currentTime + 3000L);
        break;
      case 3: 
        Ui.drawPrompt((byte)18);
        // Stays on this step until key slot 6 or 7 is held; slot 6 also turns sound on and moves
        // the menu offset by 5.
        if ((keyStates[6] != true) && (keyStates[7] != true)) {
          return;
        }
        if (keyStates[6] == true)
        {
          Ui.menuOffset += 5;
          Game.soundOn = true; }
        loadPhase = 0;return;
      case 4: 
        soundEnabled = Game.soundOn;
        Ui.images[0] = Image.createImage("/logo1.png");
        break;
      case 5: 
        canvasGraphics.drawImage(Ui.images[0], 0, 0, Graphics.TOP | Graphics.LEFT);
        

        Ui.images[1] = Image.createImage("/loading.png");
        
        Ui.images[11] = Image.createImage("/load_bkg.png");
        Ui.images[5] = Image.createImage("/loading_bkg.png");
        break;
      case 6: 
        canvasGraphics.drawImage(Ui.images[11], 72, screenHeight - Ui.bottomMargin, Graphics.BOTTOM | Graphics.LEFT);
        canvasGraphics.drawImage(Ui.images[5], centerX - 56, screenHeight - 1 - Ui.bottomMargin, Graphics.BOTTOM | Graphics.LEFT);
        // The bar width grows with the step number, for example step 6 gives 5 * 6 = 30 pixels and
        // step 20 gives 100.
        canvasGraphics.drawRegion(Ui.images[1], 0, 0, 112 / progressDivisor * loadPhase, 12, Sprite.TRANS_NONE, centerX - 56, screenHeight - 1 - Ui.bottomMargin, Graphics.BOTTOM | Graphics.LEFT);
        break;
      case 7: 
        canvasGraphics.drawRegion(Ui.images[1], 0, 0, 112 / progressDivisor * loadPhase, 12, Sprite.TRANS_NONE, centerX - 56, screenHeight - 1 - Ui.bottomMargin, Graphics.BOTTOM | Graphics.LEFT);
        break;
      case 8: 
        canvasGraphics.drawRegion(Ui.images[1], 0, 0, 112 / progressDivisor * loadPhase, 12, Sprite.TRANS_NONE, centerX - 56, screenHeight - 1 - Ui.bottomMargin, Graphics.BOTTOM | Graphics.LEFT);
        break;
      case 9: 
        Ui.images[7] = Image.createImage("/menu.png");
        canvasGraphics.drawRegion(Ui.images[1], 0, 0, 112 / progressDivisor * loadPhase, 12, Sprite.TRANS_NONE, centerX - 56, screenHeight - 1 - Ui.bottomMargin, Graphics.BOTTOM | Graphics.LEFT);
        break;
      case 10: 
        Ui.images[8] = Image.createImage("/main_menu_bkg.png");
        canvasGraphics.drawRegion(Ui.images[1], 0, 0, 112 / progressDivisor * loadPhase, 12, Sprite.TRANS_NONE, centerX - 56, screenHeight - 1 - Ui.bottomMargin, Graphics.BOTTOM | Graphics.LEFT);
        break;
      case 11: 
        Ui.images[9] = Image.createImage("/line_up.png");
        canvasGraphics.drawRegion(Ui.images[1], 0, 0, 112 / progressDivisor * loadPhase, 12, Sprite.TRANS_NONE, centerX - 56, screenHeight - 1 - Ui.bottomMargin, Graphics.BOTTOM | Graphics.LEFT);
        break;
      case 12: 
        Ui.images[2] = Image.createImage("/interface.png");
        canvasGraphics.drawRegion(Ui.images[1], 0, 0, 112 / progressDivisor * loadPhase, 12, Sprite.TRANS_NONE, centerX - 56, screenHeight - 1 - Ui.bottomMargin, Graphics.BOTTOM | Graphics.LEFT);
        break;
      case 13: 
        Ui.images[10] = Image.createImage("/corner_bkg.png");
        canvasGraphics.drawRegion(Ui.images[1], 0, 0, 112 / progressDivisor * loadPhase, 12, Sprite.TRANS_NONE, centerX - 56, screenHeight - 1 - Ui.bottomMargin, Graphics.BOTTOM | Graphics.LEFT);
        break;
      case 14: 
        Util.random = new Random(System.currentTimeMillis());
        canvasGraphics.drawRegion(Ui.images[1], 0, 0, 112 / progressDivisor * loadPhase, 12, Sprite.TRANS_NONE, centerX - 56, screenHeight - 1 - Ui.bottomMargin, Graphics.BOTTOM | Graphics.LEFT);
        break;
      case 15: 
        Level.loadResources();
        canvasGraphics.drawRegion(Ui.images[1], 0, 0, 112 / progressDivisor * loadPhase, 12, Sprite.TRANS_NONE, centerX - 56, screenHeight - 1 - Ui.bottomMargin, Graphics.BOTTOM | Graphics.LEFT);
        break;
      case 16: 
        Level.loadMeshes();
        canvasGraphics.drawRegion(Ui.images[1], 0, 0, 112 / progressDivisor * loadPhase, 12, Sprite.TRANS_NONE, centerX - 56, screenHeight - 1 - Ui.bottomMargin, Graphics.BOTTOM | Graphics.LEFT);
        break;
      case 17: 
        Level.loadVehicles();
        canvasGraphics.drawRegion(Ui.images[1], 0, 0, 112 / progressDivisor * loadPhase, 12, Sprite.TRANS_NONE, centerX - 56, screenHeight - 1 - Ui.bottomMargin, Graphics.BOTTOM | Graphics.LEFT);
        break;
      case 18: 
        Level.loadEffects();
        canvasGraphics.drawRegion(Ui.images[1], 0, 0, 112 / progressDivisor * loadPhase, 12, Sprite.TRANS_NONE, centerX - 56, screenHeight - 1 - Ui.bottomMargin, Graphics.BOTTOM | Graphics.LEFT);
        break;
      case 19: 
        Debris.init();
        canvasGraphics.drawRegion(Ui.images[1], 0, 0, 112 / progressDivisor * loadPhase, 12, Sprite.TRANS_NONE, centerX - 56, screenHeight - 1 - Ui.bottomMargin, Graphics.BOTTOM | Graphics.LEFT);
        break;
      case 20: 
        Level.initSpawns();
        canvasGraphics.drawRegion(Ui.images[1], 0, 0, 112 / progressDivisor * loadPhase, 12, Sprite.TRANS_NONE, centerX - 56, screenHeight - 1 - Ui.bottomMargin, Graphics.BOTTOM | Graphics.LEFT);
        break;
      case 21: 
        // Asks for the main menu; the next pass through step 0 raises loadCounter to 22, whose
        // default case ends loading.
        Ui.nextState = 1;
        break;
      default: 
        loading = false;
      }
      System.gc();
      loadPhase = 0;return;
    }
    catch (Exception error)
    {
      error.printStackTrace();
    }
  }
  
  /**
   * Advances one game frame: it updates frame timing, runs goal and hazard checks on fixed frames
   * of the ten-frame cycle, then updates vehicles, effects, particles and respawns.
   */
  private void updateGame()
  {
    // A long stall, such as the first frame after loading when lastFrameTime is still 0, counts as
    // at most 200 ms.
    if (frameDelta > 200L) {
      frameDelta = 200L;
    }
    // Frame times are summed over ten frames and averaged once per cycle
    if (frameIndex != 0)
    {
      frameTimeSum += frameDelta;
      frameIndex += 1;
    }
    else
    {
      prevAvgFrameTime = avgFrameTime;
      // The closing frame adds its own delta to the nine summed before it, for example nine 40 ms
      // frames plus one gives 400 / 10 = 40 ms.
      avgFrameTime = (frameTimeSum + frameDelta) / 10.0F;
      frameTimeSum = 0L;
      frameIndex += 1;
    }
    // Runs once per ten frames; a win sets state 15, and paint then stops calling updateGame, so
    // the save happens only once.
    if ((frameIndex == 3) && (!Game.checksDisabled)) {
      switch (Level.goalType)
      {
      case 0: 
        if (Level.enemiesLeft <= 0)
        {
          Ui.nextState = 15;
          Game.levelWon = true;
          Game.finishedLevel = (byte)currentLevel;
          Storage.save();
          if (!Vehicle.playerVisible)
          {
            Vehicle.playerVisible = true;
            Level.vehicles[0].node.setRenderingEnable(true);
          }
        }
        break;
      case 1: 
        if (Level.timeLimit < gameTime)
        {
          Ui.nextState = 15;
          Game.levelWon = true;
          Game.finishedLevel = (byte)currentLevel;
          Storage.save();
          if (!Vehicle.playerVisible)
          {
            Vehicle.playerVisible = true;
            Level.vehicles[0].node.setRenderingEnable(true);
          }
        }
        break;
      case 2: 
        if (Level.targetsLeft <= 0)
        {
          Ui.nextState = 15;
          Game.levelWon = true;
          Game.finishedLevel = (byte)currentLevel;
          Storage.save();
          if (!Vehicle.playerVisible)
          {
            Vehicle.playerVisible = true;
            Level.vehicles[0].node.setRenderingEnable(true);
          }
        }
        break;
      }
    }
    if ((frameIndex == 5) && (Level.hazardsEnabled))
    {
      Hazards.update();
    }
    frameIndex %= 10;
    
     boolean playerMoving = false;
    if (frameIndex == 1)
    {
      // Scales speeds to the frame rate: a 40 ms average gives scale 0.5 and drag -0.005, and a
      // drop from 80 to 40 ms makes speedRatio 0.5.
      float scale = avgFrameTime / 80.0F;
      Game.speedScale = scale;
      Game.drag = (scale * -0.01F);
      speedRatio = (avgFrameTime / prevAvgFrameTime);
    }
    activeCount = Game.vehicles.size();
    for (int i = 0; i < activeCount; i++)
    {
      Vehicle car = (Vehicle)Game.vehicles.elementAt(i);
      // Vehicles that come before the player in the list still see playerMoving as false, so they
      // are stopped.
      if (car.index == 0)
      {
        playerMoving = car.moving;
      }
      else if (!playerMoving)
      {
        car.stopped = true;
        car.braking = true;
      }
      if ((Ui.inGame) && (car.health <= 0))
      {
        Game.spawnEffect(car.parts[5], Game.explosionModel, 0.0F, 23);
        Debris.cells[car.cell[0]][car.cell[1]] = true;
        Node bonus = (Node)car.node.find(101);
        if (bonus != null) {
          car.node.removeChild(bonus);
        }
        // Whether the player is affected depends on the list position (i == 0), not on car.index.
        // activeCount and i are lowered so the loop goes on with the vehicle that takes its place.
        recycleEntity(car, i == 0);
        activeCount -= 1;
        i -= 1;
         continue;
          
      }
      if (frameIndex == 1)
      {
        car.speed = (Game.speedScale * Game.speedFor(car.type));
        car.turnSpeed = (Game.speedScale * 5.0F);
        car.velocity *= speedRatio;
      }
      System.arraycopy(car.cell, 0, savedCoords[i], 0, 2);
      car.update(gameTime);
      car.move();
      car.updateTransform();
    }
    int effectCount = Game.effects.size();
    for (int i = 0; i < effectCount; i++)
    {
      Effect effect = (Effect)Game.effects.elementAt(i);
      // Removing an element shifts the later ones down, so the count and index are lowered to
      // avoid skipping the next effect.
      boolean expired = effect.update(gameTime);
      if (expired)
      {
        Game.effects.removeElementAt(i);
        effectCount -= 1;
        i -= 1;
      }
    }
    int particleCount = Game.particles.size();
    for (int i = 0; i < particleCount; i++)
    {
      Particle particle = (Particle)Game.particles.elementAt(i);
      // Finished particles are removed in the same shift-safe way as effects; the others are
      // advanced one step.
      if (particle.isDone())
      {
        Game.particles.removeElementAt(i);
        particleCount -= 1;
        i -= 1;
      }
      else
      {
        particle.update();
      }
    }
    // A destroyed vehicle returns to the world once its respawn time has passed
    if ((Ui.inGame) && (!waitingList.isEmpty()))
    {
      Vehicle car = (Vehicle)waitingList.elementAt(0);
      // At most one vehicle respawns per frame, and only once its ten-second delay has passed in
      // game time.
      if (car.respawnTime < gameTime)
      {
        waitingList.removeElement(car);
        System.gc();
        Level.spawn(spawnSlot, 
          car.model);
        activeCount += 1;
      }
    }
  }
  
  /**
   * Handles a destroyed vehicle: when first is set, it ends the level as a loss; otherwise it
   * counts an enemy down and queues the vehicle to respawn ten seconds later.
   */
  private static void recycleEntity(Vehicle entity, boolean first)
  {
    if (first)
    {
      Game.vehicles.removeElement(entity);
      Ui.nextState = 15;
      Game.levelWon = false;
      Sound.playAt(1, entity.cell[0], entity.cell[1]);
      if (!Vehicle.playerVisible)
      {
        Vehicle.playerVisible = true;
        entity.node.setRenderingEnable(true);
      }
    }
    else
    {
      Sound.playAt(1, entity.cell[0], entity.cell[1]);
      Level.enemiesLeft -= 1;
      // The node leaves the scene while it waits; the vehicle object is kept so that its model can
      // be spawned again.
      world.removeChild(entity.node);
      waitingList.addElement(entity);
      Game.vehicles.removeElement(entity);
      entity.respawnTime = (gameTime + 10000L);
    }
  }
  
  private static void printError(Exception e)
  {
    System.out.println(e.getMessage());
    System.out.println(e);
    e.printStackTrace();
  }
  
  /**
   * Maps each key, or its keypad alternative, to one slot of keyStates; keys not listed are
   * ignored.
   */
  public final void keyPressed(int key)
  {
    switch (key)
    {
    case -1: 
    case KEY_NUM2: 
      keyStates[1] = true;
      break;
    case -2: 
    case KEY_NUM8: 
      keyStates[2] = true;
      break;
    case -3: 
    case KEY_NUM4: 
      keyStates[3] = true;
      break;
    case -4: 
    case KEY_NUM6: 
      keyStates[4] = true;
      break;
    case -5: 
    case KEY_NUM5: 
      keyStates[0] = true;
      break;
    case KEY_NUM1: 
      keyStates[5] = true;
      break;
    case -6: 
      keyStates[6] = true;
      break;
    case -7: 
      keyStates[7] = true;
      break;
    case KEY_NUM3: 
      if (Ui.inGame) {
        keyStates[8] = true;
      }
      break;
    case KEY_NUM9: 
      if (Ui.inGame) {
        keyStates[9] = true;
      }
      break;
    }
  }
  
  /**
   * Clears the slots set by keyPressed, except slots 5, 8 and 9, which this method leaves set.
   */
  public final void keyReleased(int key)
  {
    switch (key)
    {
    case -1: 
    case KEY_NUM2: 
      keyStates[1] = false;
      break;
    case -2: 
    case KEY_NUM8: 
      keyStates[2] = false;
      break;
    case -3: 
    case KEY_NUM4: 
      keyStates[3] = false;
      break;
    case -4: 
    case KEY_NUM6: 
      keyStates[4] = false;
      break;
    case -5: 
    case KEY_NUM5: 
      keyStates[0] = false;
      break;
    case -6: 
      keyStates[6] = false;
      break;
    case -7: 
      keyStates[7] = false;
    }
  }
  
  /**
   * Loads world file id, then passes the static world to the classes that add and remove nodes, so
   * they all work on the same scene; on an IOException it prints the error and skips that
   * assignment.
   */
  private static void loadLevel(int id)
  {
    try
    {
      Level.loadWorld(id);
      
      Level.world = world;
      Game.world = world;
      Effect.world = world;
      Vehicle.world = world;
      Particle.world = world;
    } catch (IOException e) {
      System.out.println("Loading error: " + e);
    }
  }
  
  /**
   * Draws the 3D world into g; releaseTarget sits in finally so the target is released even when
   * rendering throws.
   */
  private void renderWorld(Graphics g)
  {
    try
    {
    
      graphics3D.bindTarget(g);
      
      try {
        graphics3D.render(world);
      }
      catch (IllegalStateException rerr)
      {
        System.out.println(rerr.getMessage());
        rerr.printStackTrace();
      }
     
    }
    catch (Exception e)
    {
      printError(e);
    }
    finally {
      graphics3D.releaseTarget();
    }
  }
  
  /**
   * Empties every runtime list, then removes each world child with user ID 103, stripping groups
   * first, until find returns none.
   */
  public static void resetGame()
  {
    waitingList.removeAllElements();
    Game.vehicles.removeAllElements();
    Game.effects.removeAllElements();
    Game.particles.removeAllElements();
    
    Object3D node = world.find(103);
    while (node != null)
    {
      if ((node instanceof Group))
      {
        clearGroupNodes((Group)node);
      }
      world.removeChild((Node)node);
      node = world.find(103);
    }
    System.gc();
    try
    {
      Thread.sleep(50L);
    }
    catch (Exception e) {}
  }
  
  /**
   * Removes one child with user ID 102 and every child with ID 101, calling find again after each
   * removal.
   */
  private static void clearGroupNodes(Group group)
  {
    Node wheel = (Node)group.find(102);
    if (wheel != null) {
      group.removeChild(wheel);
    }
    Node bonus = (Node)group.find(101);
    while (bonus != null)
    {
      group.removeChild(bonus);
      bonus = (Node)group.find(101);
    }
  }
  
  /**
   * When the canvas is hidden, this stops sound, drops held keys and saves the sound setting; in
   * game it opens the pause menu, and elsewhere it mutes until showNotify restores the setting.
   * Car.saved skips all of this.
   */
  public final void hideNotify()
  {
    if (!Car.saved)
    {
      if (Game.soundOn) {
        Sound.stop();
      }
      for (int i = 0; i < keyStates.length; i++) {
        keyStates[i] = false;
      }
      if (Ui.inGame)
      {
        soundStateSaved = Game.soundOn;
        Ui.nextState = 14;
        Ui.paused = true;
      }
      else
      {
        soundStateSaved = Game.soundOn;
        Game.soundOn = false;
      }
    }
  }
  
  /**
   * One frame of the game loop; every path ends by calling repaint, so frames keep coming for as
   * long as the canvas is shown.
   */
  public final void paint(Graphics g)
  {
    // frameCounter wraps at 30, so a garbage collection is requested every 30 frames.
    if (frameCounter == 0) {
      System.gc();
    }
    frameCounter += 1;
    frameCounter %= 30;
    
    canvasGraphics = g;
    
    if (loading == true)
    {
      runStartup();
      repaint();
      return;
    }
    currentTime = System.currentTimeMillis();
    frameDelta = (currentTime - lastFrameTime);
    lastFrameTime = currentTime;
    // While paused, frame time goes to pausedTime and gameTime stays frozen; for example, start
    // 1000, now 6000 and paused 2000 give a gameTime of 3000.
    if (Ui.paused) {
      pausedTime += frameDelta;
    } else {
      gameTime = (currentTime - pausedTime - startTime);
    }
    try
    {
      // A requested state change is applied once, then the state is drawn every frame
      if (Ui.nextState >= 0)
      {
        switch (Ui.nextState)
        {
        case 0:
          Vehicle.camera.setOrientation(0.0F, 0.0F, 0.0F, 0.0F);
          Ui.inGame = true;
          Ui.paused = false;
          
          break;
        case 1: 
          if ((Game.soundOn) && (!Sound.playing) && (soundEnabled)) {
            Sound.play(0);
          }
          Ui.selection = Ui.mainMenuSelection;
          Ui.inGame = false;
          break;
        case 7: 
          if (Ui.paused) {
            Ui.prepareText(25, 0);
          } else {
            Ui.prepareText(16, 0);
          }
          break;
        case 9: 
          Ui.selection = 0;
          Ui.prepareText(6, 1);
          break;
        case 10: 
          Ui.prepareText(7, 1);
         
          break;
        case 15: 
          // Drops held keys so that input from the level does not carry into the result screen,
          // which lasts until resultEndTime, three seconds from now.
          for (int i = 0; i < keyStates.length; i++) {
            keyStates[i] = false;
          }
          Ui.inGame = false;
          Game.resultEndTime = (currentTime + 3000L);
          break;
        case 18: 
          Ui.exitGame();
          break;
        case 11: 
        case 2: 
          Ui.selection = 0;
          Ui.inGame = false;
          break;
        case 14: 
          Ui.inGame = false;
          break;
        case 16: 
          // Restarts the level load at step 0 so that runPhase begins with the world file.
          drawPhase = 0;
        }
        // A value of -1 means no pending change, so the setup above runs only on the frame the
        // state changes.
        Ui.state = Ui.nextState;
        Ui.nextState = -1;
      }
      switch (Ui.state)
      {
      case 0: 
        updateGame();
        renderWorld(canvasGraphics);
        Ui.drawHud(canvasGraphics);
        // Key slot 7 is consumed here so that one press opens the pause menu only once.
        if (keyStates[7] == true)
        {
          keyStates[7] = false;
          Ui.nextState = 14;
          if (Game.soundOn) {
            Sound.stop();
          }
          Ui.paused = true;
        }
       
        break;
      case 1: 
        Ui.drawMainMenu(canvasGraphics);
        break;
      case 2: 
        Ui.drawLevelList(canvasGraphics);
        break;
      case 3: 
        Ui.drawBriefing(canvasGraphics);
        break;
      case 4: 
        Ui.drawLevelComplete(canvasGraphics);
        break;
      case 5: 
        Ui.drawLevelFailed(canvasGraphics);
        break;
      case 7: 
        Ui.drawHelp(canvasGraphics);
        break;
      case 9: 
        Ui.drawAbout(canvasGraphics);
        break;
      case 10: 
        Ui.drawExitPrompt(canvasGraphics);
       
        break;
      case 16: 
        runPhase();
        break;
      case 11: 
        Ui.drawContinueMenu(canvasGraphics);
        break;
      case 12: 
        Ui.drawAllComplete(canvasGraphics);
        break;
      case 13: 
        Ui.drawQuitPrompt(canvasGraphics);
        break;
      case 14: 
        Ui.drawPauseMenu(canvasGraphics);
        break;
      case 15: 
        renderWorld(canvasGraphics);
        Ui.drawLevelEnd();
        break;
      case 19: 
        Ui.drawRestartPrompt(canvasGraphics);
      }
    }
    catch (Exception e)
    {
      printError(e);
    }
    try
    {
      // The 25 ms sleep on every frame limits the loop rate and gives other threads time to run.
      Thread.sleep(25L);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    repaint();
  }
  
  /**
   * Restores the sound setting saved when the canvas was hidden and clears Car.saved so that the
   * next hide is handled again.
   */
  public final void showNotify()
  {
    Game.soundOn = soundStateSaved;
    Car.saved = false;
  }
}
