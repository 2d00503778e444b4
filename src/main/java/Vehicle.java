import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.World;

// A car on the arena: the player's (index 0) or an enemy
public final class Vehicle
{
  public static Camera camera;
  
  public static World world;
  
  // False in cockpit view, where the player's car is hidden
  public static boolean playerVisible = true;
  
  public Group node;
  
  // The model's children: 0..3 wheels, 4 body, 5 roof
  public Node[] parts = new Node[6];
  
  public Group model;
  
  public int index;
  
  public int type;
  
  public int health;
  
  public int[] cell = new int[2];
  
  public boolean moving, stopped, braking;
  
  public float speed, turnSpeed, velocity;
  
  public long respawnTime;
  
  public float x, z, angle;
  
  // Where the player was at an enemy's last aim, and when it aims again
  private float aimX, aimZ;
  
  private long aimTime;
  
  public Vehicle(int index)
  {
    this.index = index;
  }
  
  public void update(long time)
  {
    boolean[] keys = GameCanvas.keyStates;
    float acceleration = speed * 0.1F;
    if (index == 0)
    {
      if (keys[1]) {
        velocity += acceleration;
      }
      if (keys[2])
      {
        // Down brakes a car going forward, and reverses one that stands
        if (velocity > 0.0F) {
          braking = true;
        } else {
          velocity -= acceleration;
        }
      }
      if (keys[3]) {
        angle += turnSpeed;
      }
      if (keys[4]) {
        angle -= turnSpeed;
      }
      // A crater never takes a mine, and holds none
      if (keys[8] && Level.hazardsEnabled) {
        Hazards.cells[cell[0]][cell[1]] = !Hazards.craters[cell[0]][cell[1]];
      }
      if (keys[9])
      {
        // Chase view behind and above the car, or cockpit view inside it
        playerVisible = !playerVisible;
        node.setRenderingEnable(playerVisible);
        camera.setTranslation(0.0F, playerVisible ? 1.5F : 0.6F, playerVisible ? 4.0F : 0.0F);
      }
      keys[8] = false;
      keys[9] = false;
    }
    else if (!stopped)
    {
      if (time >= aimTime)
      {
        aimTime = time + 500L;
        aimX = Level.vehicles[0].x;
        aimZ = Level.vehicles[0].z;
      }
      // The heading is (-sin, -cos); a negative cross product with the way to the aim turns left
      double heading = Math.toRadians(angle);
      float cross = (float)(-Math.sin(heading) * (aimZ - z) + Math.cos(heading) * (aimX - x));
      angle += cross < 0.0F ? turnSpeed : -turnSpeed;
      velocity += acceleration;
    }
    if (braking) {
      velocity *= 0.7F;
    } else {
      velocity += velocity > 0.0F ? Game.drag : velocity < 0.0F ? -Game.drag : 0.0F;
    }
    velocity = Math.max(-speed / 2.0F, Math.min(velocity, speed));
    stopped = false;
    braking = false;
  }
  
  public void move()
  {
    if (Math.abs(velocity) < -Game.drag) {
      velocity = 0.0F;
    }
    moving = velocity != 0.0F;
    double heading = Math.toRadians(angle);
    float oldX = x;
    float oldZ = z;
    x -= (float)Math.sin(heading) * velocity;
    z -= (float)Math.cos(heading) * velocity;
    // The arena's edge stops the car there and bounces it back at half speed
    float edge = Level.GRID * Level.CELL - 0.01F;
    if ((x < 0.0F) || (z < 0.0F) || (x > edge) || (z > edge))
    {
      x = Math.max(0.0F, Math.min(x, edge));
      z = Math.max(0.0F, Math.min(z, edge));
      velocity = -velocity / 2.0F;
    }
    for (int i = 0; i < Game.vehicles.size(); i++)
    {
      Vehicle other = (Vehicle)Game.vehicles.elementAt(i);
      float dx = other.x - x;
      float dz = other.z - z;
      if ((other != this) && (dx * dx + dz * dz < 1.44F))
      {
        // A ram: this car steps back, the other loses health by this one's speed
        x = oldX;
        z = oldZ;
        other.health -= (int)(Math.abs(velocity) * 100.0F);
        velocity = -velocity / 2.0F;
      }
    }
    cell[0] = (int)(x / Level.CELL);
    cell[1] = (int)(z / Level.CELL);
    if (Debris.cells[cell[0]][cell[1]]) {
      velocity /= 2.0F;
    }
  }
  
  public void updateTransform()
  {
    node.setTranslation(x, 0.0F, z);
    node.setOrientation(angle, 0.0F, 1.0F, 0.0F);
  }
}
