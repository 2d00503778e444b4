import java.util.Vector;

// Mines, on the arena's grid
public final class Hazards
{
  // A mine lies here
  public static boolean[][] cells = new boolean[Level.GRID][Level.GRID];
  
  // A mine went off here, this update
  public static boolean[][] hits = new boolean[Level.GRID][Level.GRID];
  
  // A car stands here, this update
  public static boolean[][] occupied = new boolean[Level.GRID][Level.GRID];
  
  // A crater: no mine is laid here again
  public static boolean[][] craters = new boolean[Level.GRID][Level.GRID];
  
  // The mine is armed
  public static boolean[][] armed = new boolean[Level.GRID][Level.GRID];
  
  public static void update()
  {
    Vector cars = Game.vehicles;
    Game.clearGrid(occupied);
    Game.clearGrid(hits);
    for (int i = 0; i < cars.size(); i++)
    {
      Vehicle car = (Vehicle)cars.elementAt(i);
      occupied[car.cell[0]][car.cell[1]] = true;
    }
    for (int x = 0; x < Level.GRID; x++) {
      for (int z = 0; z < Level.GRID; z++)
      {
        if (armed[x][z] && occupied[x][z])
        {
          hits[x][z] = true;
          cells[x][z] = false;
          craters[x][z] = true;
        }
        // Mines laid since the last update arm now
        armed[x][z] = cells[x][z];
      }
    }
    for (int i = 0; i < cars.size(); i++)
    {
      Vehicle car = (Vehicle)cars.elementAt(i);
      if (hits[car.cell[0]][car.cell[1]])
      {
        car.health -= 50;
        Game.spawnEffect(car.parts[5], Game.explosionModel, 0.0F, 8);
        Sound.playAt(1, car.cell[0], car.cell[1]);
        if (car.index != 0) {
          Level.targetsLeft -= 1;
        }
      }
    }
    // One time in four an enemy car lays a mine in its cell; the player's car is first in the list
    if ((cars.size() > 1) && (Util.random.nextInt(4) == 0))
    {
      int[] cell = ((Vehicle)cars.elementAt(1 + Util.random.nextInt(cars.size() - 1))).cell;
      cells[cell[0]][cell[1]] = !craters[cell[0]][cell[1]];
    }
  }
}
