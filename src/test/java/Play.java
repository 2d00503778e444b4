import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Assert;
import org.microemu.app.Headless;

// Runs the game headless in MicroEmulator and plays it through GameCanvas's keys
final class Play
{
  static final int UP = -1, DOWN = -2, LEFT = -3, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
  
  // Starts the game and answers the sound prompt with a soft key
  static void start(int softKey)
    throws Exception
  {
    Headless.main(new String[] {"--appclassloader", "system", "Car"});
    until(() -> GameCanvas.instance != null);
    GameCanvas.instance.keyPressed(softKey);
    until(() -> Ui.images[1] != null);
    GameCanvas.instance.keyReleased(softKey);
    until(() -> Ui.state == 1);
  }
  
  static void until(BooleanSupplier condition)
    throws InterruptedException
  {
    for (long end = System.currentTimeMillis() + 15000L; !condition.getAsBoolean(); Thread.sleep(10L)) {
      Assert.assertTrue("timed out", System.currentTimeMillis() < end);
    }
  }
  
  // Holds a key until the game takes it (and clears it), then waits for the screen it leads to
  static void press(int key, int state)
    throws InterruptedException
  {
    GameCanvas.instance.keyPressed(key);
    until(() -> Arrays.equals(GameCanvas.keyStates, new boolean[10]));
    GameCanvas.instance.keyReleased(key);
    Thread.sleep(50L);
    until(() -> Ui.state == state && Ui.nextState < 0);
  }
  
  // Takes a menu item
  static void choose(int item, int state)
    throws InterruptedException
  {
    for (int i = 0; Ui.selection != item; i++)
    {
      Assert.assertTrue("no such item", i < 30);
      press(DOWN, Ui.state);
    }
    press(FIRE, state);
  }
  
  // Plays a level from the level list, and pauses it
  static void playLevel(int level)
    throws InterruptedException
  {
    Storage.levelsOpen = Level.LEVELS;
    choose(1, 2);
    choose(level, 3);
    press(FIRE, 0);
    press(RIGHT_SOFT, 14);
  }
}
