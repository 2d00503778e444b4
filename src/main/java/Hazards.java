import java.util.Vector;

// Mines, on the arena's grid
public final class Hazards
{
  // A mine lies here
  public static boolean[][] cells = new boolean[Level.GRID][Level.GRID];
  
  // A mine went off here, this update
  public static boolean[][] hits = new boolean[Level.GRID][Level.GRID];
  
  // A car stands here, this update
  public static boolean[][] flags = new boolean[Level.GRID][Level.GRID];
  
  // A crater: no mine is laid here again
  public static boolean[][] marks = new boolean[Level.GRID][Level.GRID];
  
  // The mine is armed
  public static boolean[][] states = new boolean[Level.GRID][Level.GRID];
  
  public static void update()
  {
    Vector cars = Game.vehicles;
    Game.clearGrid(flags);
    Game.clearGrid(hits);
    for (int i = 0; i < cars.size(); i++)
    {
      Vehicle car = (Vehicle)cars.elementAt(i);
      flags[car.cell[0]][car.cell[1]] = true;
    }
    for (int x = 0; x < Level.GRID; x++) {
      for (int z = 0; z < Level.GRID; z++)
      {
        if (states[x][z] && flags[x][z])
        {
          hits[x][z] = true;
          cells[x][z] = false;
          marks[x][z] = true;
        }
        // Mines laid since the last update arm now
        states[x][z] = cells[x][z];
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
      cells[cell[0]][cell[1]] = !marks[cell[0]][cell[1]];
    }
  }
}
