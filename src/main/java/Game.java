import java.util.Vector;

import javax.microedition.m3g.Group;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.World;

// The play state shared by the level, the cars and the explosions
public final class Game
{
  // Top speeds in units per 80 ms frame, by vehicle type; type 0 is the player's car
  private static final float[] topSpeeds = {0.3F, 0.22F, 0.27F};
  
  public static boolean soundOn = false;
  
  public static boolean checksDisabled = false;
  
  public static boolean levelWon = false;
  
  public static byte finishedLevel = 0;
  
  public static float speedScale = 1.0F;
  
  public static float drag = -0.01F;
  
  public static Vector vehicles = new Vector(6);
  
  public static Vector effects = new Vector(4);
  
  public static Vector particles = new Vector(32);
  
  public static Group explosionModel;
  
  public static World world;
  
  public static long resultEndTime;
  
  public static void clearGrid(boolean[][] grid)
  {
    for (int i = 0; i < grid.length; i++) {
      for (int j = 0; j < grid[i].length; j++) {
        grid[i][j] = false;
      }
    }
  }
  
  public static float speedFor(int type)
  {
    return topSpeeds[type];
  }
  
  // Starts an explosion at the world position of a node, raised by height, with count particles
  public static void spawnEffect(Node at, Group model, float height, int count)
  {
    float[] position = new float[3];
    float[] translation = new float[3];
    for (Node node = at; node != null; node = node.getParent())
    {
      node.getTranslation(translation);
      for (int i = 0; i < 3; i++) {
        position[i] += translation[i];
      }
    }
    position[1] += height;
    effects.addElement(new Effect(model, position));
    for (int i = 0; i < count; i++) {
      particles.addElement(new Particle(position));
    }
  }
}
