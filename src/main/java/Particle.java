/*
 * A piece of an explosion flies from its starting point with a random push, up to 0.2 either way
 * sideways and 0.1 to 0.4 upward, and Particle.world must be set before any piece is made.
 */
import javax.microedition.m3g.Group;
import javax.microedition.m3g.World;

// A piece flying out of an explosion until it falls below the ground
public final class Particle
{
  public static World world;
  
  private Group node = new Group();
  
  private float x, y, z, velocityX, velocityY, velocityZ;
  
  public Particle(float[] position)
  {
    x = position[0];
    y = position[1];
    z = position[2];
    velocityX = Util.random.nextFloat() * 0.4F - 0.2F;
    velocityY = Util.random.nextFloat() * 0.3F + 0.1F;
    velocityZ = Util.random.nextFloat() * 0.4F - 0.2F;
    node.setUserID(103);
    node.setTranslation(x, y, z);
    world.addChild(node);
  }
  
  public void update()
  {
    x += velocityX;
    y += velocityY;
    z += velocityZ;
    // Gravity
    velocityY -= 0.05F;
    node.setTranslation(x, y, z);
    if (y < 0.0F) {
      world.removeChild(node);
    }
  }
  
  public boolean isDone()
  {
    // Falling below ground removes the node from the world, so a missing parent marks the piece as
    // done.
    return node.getParent() == null;
  }
}
