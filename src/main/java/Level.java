import java.io.IOException;

import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Light;
import javax.microedition.m3g.World;

// The levels, the arena worlds, the vehicle models and where the cars start
public final class Level
{
  // The arena is GRID cells a side, each CELL units
  public static final int GRID = 12;
  
  public static final float CELL = 2.0F;
  
  public static final int LEVELS = 27;
  
  public static World world;
  
  public static Light light;
  
  // The player's car and the five enemies
  public static Vehicle[] vehicles = new Vehicle[6];
  
  public static int goalType;
  
  public static int enemiesLeft;
  
  public static int targetsLeft;
  
  public static long timeLimit;
  
  public static boolean hazardsEnabled;
  
  // One row a level: goal, cars at once, count, hazards, the enemies' type
  public static int[][] levels = new int[LEVELS][5];
  
  private static Group[] models = new Group[3];
  
  private static World[] worlds = new World[3];
  
  // Spawn cells and headings towards the arena's middle; slot 0 is the player's
  private static int[][] spawns;
  
  public static void loadResources()
    throws IOException
  {
    String[] lines = Util.readLines("/levels.txt");
    for (int i = 0; i < LEVELS; i++)
    {
      int field = 0;
      for (int j = 0; j < lines[i].length(); j++)
      {
        char c = lines[i].charAt(j);
        if (c == ' ') {
          field++;
        } else {
          levels[i][field] = levels[i][field] * 10 + c - '0';
        }
      }
    }
  }
  
  // One shape serves every type; the model a vehicle has tells its type
  public static void loadMeshes()
  {
    for (int type = 0; type < 3; type++)
    {
      models[type] = new Group();
      for (int i = 0; i < 6; i++)
      {
        // Wheels at the corners, the body, the roof above it
        Group part = new Group();
        if (i < 4) {
          part.setTranslation((i & 1) - 0.5F, 0.2F, (i >> 1) * 1.4F - 0.7F);
        } else {
          part.setTranslation(0.0F, i == 4 ? 0.5F : 0.9F, 0.0F);
        }
        models[type].addChild(part);
      }
    }
  }
  
  public static void loadVehicles()
  {
    for (int i = 0; i < 6; i++) {
      vehicles[i] = new Vehicle(i);
    }
  }
  
  public static void loadEffects()
  {
    Game.explosionModel = new Group();
  }
  
  public static void initSpawns()
  {
    spawns = new int[][] {{6, 6, 0}, {0, 0, 225}, {11, 0, 135}, {11, 11, 45}, {0, 11, 315}, {6, 0, 180}};
  }
  
  // Builds arena world id the first time, with its camera and light, and keeps it for later levels
  public static void loadWorld(int id)
    throws IOException
  {
    if (worlds[id] == null)
    {
      worlds[id] = new World();
      worlds[id].setActiveCamera(new Camera());
      Light flash = new Light();
      flash.setUserID(147);
      worlds[id].addChild(flash);
    }
    GameCanvas.world = worlds[id];
  }
  
  public static void setup(int level)
  {
    GameCanvas.resetGame();
    int[] row = levels[level];
    goalType = row[0];
    enemiesLeft = row[2];
    timeLimit = row[2] * 1000L;
    targetsLeft = row[2];
    hazardsEnabled = row[3] == 1;
    spawn(0, models[0]);
    // The camera rides behind and above the player's car
    Vehicle.camera.setUserID(102);
    Vehicle.camera.setTranslation(0.0F, 1.5F, 4.0F);
    vehicles[0].node.addChild(Vehicle.camera);
    for (int i = 0; i < row[1]; i++) {
      spawn(GameCanvas.spawnSlot, models[row[4]]);
    }
  }
  
  // Puts a car on the arena at a spawn slot: the player's at slot 0, else the first enemy not in play
  public static void spawn(int slot, Group model)
  {
    int i = 0;
    while ((slot > 0) && ((i == 0) || Game.vehicles.contains(vehicles[i]) || GameCanvas.waitingList.contains(vehicles[i]))) {
      i++;
    }
    Vehicle car = vehicles[i];
    car.model = model;
    car.node = (Group)model.duplicate();
    car.node.setUserID(103);
    for (int part = 0; part < 6; part++) {
      car.parts[part] = car.node.getChild(part);
    }
    for (int type = 0; type < 3; type++) {
      if (models[type] == model) {
        car.type = type;
      }
    }
    car.health = 100;
    car.velocity = 0.0F;
    car.x = (spawns[slot][0] + 0.5F) * CELL;
    car.z = (spawns[slot][1] + 0.5F) * CELL;
    car.angle = spawns[slot][2];
    car.updateTransform();
    world.addChild(car.node);
    Game.vehicles.addElement(car);
    GameCanvas.spawnSlot = slot % 5 + 1;
  }
}
