import javax.microedition.media.Manager;
import javax.microedition.media.Player;

// The menu music (0) and the explosion (1)
public final class Sound
{
  private static final String[] files = {"/music.mid", "/explosion.wav"};
  
  private static final String[] types = {"audio/midi", "audio/x-wav"};
  
  // A sound that could not be made (no sound device) stays null and is skipped
  private static Player[] players = new Player[2];
  
  // The music is on
  public static boolean playing = false;
  
  public static void init()
  {
    for (int i = 0; i < 2; i++)
    {
      try
      {
        players[i] = Manager.createPlayer(Sound.class.getResourceAsStream(files[i]), types[i]);
        players[i].realize();
        if (i == 0) {
          players[i].setLoopCount(-1);
        }
      }
      catch (Exception e)
      {
        System.out.println("No sound " + files[i] + ": " + e);
        players[i] = null;
      }
    }
  }
  
  // Restarts a sound when sound is on
  public static void play(int id)
  {
    if (!Game.soundOn) {
      return;
    }
    if (id == 0) {
      playing = true;
    }
    try
    {
      if (players[id] != null)
      {
        players[id].stop();
        players[id].setMediaTime(0L);
        players[id].start();
      }
    }
    catch (Exception e)
    {
      System.out.println(e);
    }
  }
  
  public static void stop()
  {
    for (int i = 0; i < 2; i++) {
      try
      {
        if (players[i] != null) {
          players[i].stop();
        }
      }
      catch (Exception e)
      {
        System.out.println(e);
      }
    }
    playing = false;
  }
  
  // Plays a sound only when cell x, y is within 5 cells of the player's car
  public static void playAt(int id, int x, int y)
  {
    int[] cell = Level.vehicles[0].cell;
    if ((Math.abs(x - cell[0]) <= 5) && (Math.abs(y - cell[1]) <= 5)) {
      play(id);
    }
  }
}
