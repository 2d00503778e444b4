// Wrecks: a car that blows up leaves one in its cell, and a wreck's cell slows the cars on it
public final class Debris
{
  public static boolean[][] cells;
  
  public static void init()
  {
    cells = new boolean[Level.GRID][Level.GRID];
  }
}
