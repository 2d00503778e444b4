import javax.microedition.m3g.Group;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.World;

// An explosion: a copy of the explosion model that flashes the level's light while it lives
public final class Effect
{
  public static World world;
  
  private Node node;
  
  private long endTime = -1L;
  
  public Effect(Group model, float[] position)
  {
    node = (Node)model.duplicate();
    node.setUserID(103);
    node.setTranslation(position[0], position[1], position[2]);
    world.addChild(node);
  }
  
  // Returns true once the explosion is over and has left the world
  public boolean update(long time)
  {
    if (endTime < 0L) {
      endTime = time + 500L;
    }
    if (time < endTime)
    {
      Level.light.setRenderingEnable(true);
      return false;
    }
    world.removeChild(node);
    Level.light.setRenderingEnable(false);
    return true;
  }
}
