/*
 * Starts the game with the right soft key at the sound prompt and checks it reaches state 1 with
 * sound off.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class StartTest
{
  @Test
  public void answeringTheSoundPromptReachesTheMainMenu()
    throws Exception
  {
    Play.start(Play.RIGHT_SOFT);
    assertEquals(1, Ui.state);
    assertFalse(Game.soundOn);
    assertEquals(0, Ui.menuOffset);
  }
}
