import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// The screens, from the main menu through play, pause and level ends, to the exit
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScreensTest
{
  @BeforeClass
  public static void startWithSound()
    throws Exception
  {
    Play.start(Play.LEFT_SOFT);
  }
  
  @Test
  public void a_mainMenuItemsLeadToTheirScreensAndBack()
    throws Exception
  {
    assertEquals(5, Ui.menuOffset);
    int[] screens = {3, 2, 7, 1, 9};
    for (int item = 0; item < screens.length; item++)
    {
      Play.choose(item, screens[item]);
      Play.press(Play.RIGHT_SOFT, 1);
      assertEquals(item, Ui.selection);
    }
    // Sound, item 3, stays on the main menu and toggles the music and its item's text
    assertEquals(0, Ui.menuOffset);
    assertFalse(Game.soundOn || Sound.playing);
    Play.choose(3, 1);
    assertEquals(5, Ui.menuOffset);
    assertTrue(Game.soundOn && Sound.playing);
  }
  
  @Test
  public void b_thePauseMenu()
    throws Exception
  {
    Play.choose(0, 3);
    Play.press(Play.FIRE, 0);
    assertFalse(Sound.playing);
    Play.press(Play.RIGHT_SOFT, 14);
    assertTrue(Ui.paused);
    // The HUD's health bar is as long as the car's health
    Level.vehicles[0].health = 60;
    Image hud = Image.createImage(320, 20);
    Ui.drawHud(hud.getGraphics());
    int[] row = new int[320];
    hud.getRGB(row, 0, 320, 0, 8, 320, 1);
    assertEquals(0xE02020, row[63] & 0xFFFFFF);
    assertEquals(0x303030, row[64] & 0xFFFFFF);
    Play.choose(0, 0);
    assertFalse(Ui.paused);
    // Hidden during play, the game pauses
    GameCanvas.instance.hideNotify();
    GameCanvas.instance.showNotify();
    Play.until(() -> Ui.state == 14);
    Play.choose(3, 7);
    Play.press(Play.RIGHT_SOFT, 14);
    Play.choose(1, 19);
    Play.press(Play.RIGHT_SOFT, 14);
    Play.press(Play.FIRE, 19);
    Play.press(Play.FIRE, 0);
    Play.press(Play.RIGHT_SOFT, 14);
    Play.choose(4, 13);
    Play.press(Play.FIRE, 1);
    assertTrue(Game.vehicles.isEmpty());
    // Hidden outside play, the game is muted until it shows again
    GameCanvas.instance.hideNotify();
    assertFalse(Game.soundOn);
    GameCanvas.instance.showNotify();
    assertTrue(Game.soundOn);
  }
  
  @Test
  public void c_levelEndsLeadOnAndAWinOpensTheNextLevel()
    throws Exception
  {
    Play.choose(0, 3);
    Play.press(Play.FIRE, 0);
    Level.enemiesLeft = 0;
    Play.until(() -> Ui.state == 4);
    assertEquals(2, Storage.levelsOpen);
    Storage.levelsOpen = 1;
    Storage.load();
    assertEquals(2, Storage.levelsOpen);
    Play.press(Play.FIRE, 3);
    assertEquals(1, GameCanvas.currentLevel);
    Play.press(Play.FIRE, 0);
    Level.vehicles[0].health = 0;
    Play.until(() -> Ui.state == 5);
    Play.press(Play.FIRE, 3);
    assertEquals(1, GameCanvas.currentLevel);
    Play.press(Play.RIGHT_SOFT, 1);
    // Play offers Continue (the last open level) and New game
    Play.choose(0, 11);
    Play.choose(1, 3);
    assertEquals(0, GameCanvas.currentLevel);
    Play.press(Play.RIGHT_SOFT, 1);
    // Only a win of the last open level opens another, and never past the last level
    Game.finishedLevel = 0;
    Storage.save();
    assertEquals(2, Storage.levelsOpen);
    Play.playLevel(26);
    Play.choose(0, 0);
    Level.timeLimit = 0L;
    Play.until(() -> Ui.state == 12);
    assertEquals(27, Storage.levelsOpen);
    Play.press(Play.FIRE, 1);
  }
  
  @Test
  public void d_exitAsksAndYesCloses()
    throws Exception
  {
    Play.choose(5, 10);
    Play.press(Play.RIGHT_SOFT, 1);
    Play.choose(5, 10);
    Play.press(Play.FIRE, 18);
    assertTrue(Car.saved);
  }
}
