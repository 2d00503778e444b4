/*
 * Plays level 3 and then further levels in tests that JUnit runs in name order, each starting from
 * the state the one before leaves: car positions, health, mines, wrecks and the current screen.
 * Most tests place the two cars by hand and call move or the hazard update directly; the last two
 * drive the screens through Play to win and to lose.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// Level play: level 3 (catch a car on mines, one enemy), then levels 4, 5 and 6
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest
{
  /**
   * Level 3's player car (vehicle 0) and its one enemy (vehicle 1), shared by every test.
   */
  private static Vehicle player, enemy;
  
  @BeforeClass
  public static void playLevel3()
    throws Exception
  {
    Play.start(Play.RIGHT_SOFT);
    Play.playLevel(3);
    player = Level.vehicles[0];
    enemy = Level.vehicles[1];
  }
  
  // Puts a car at x, z heading angle with a velocity, as the paused game holds it
  private static void place(Vehicle car, float x, float z, float angle, float velocity)
  {
    car.x = x;
    car.z = z;
    car.angle = angle;
    car.velocity = velocity;
    // Keeps the cell in step with the position, since mine laying reads cell; the player at 5, 5
    // falls in cell [2][2], as test e checks.
    car.cell[0] = (int)(x / Level.CELL);
    car.cell[1] = (int)(z / Level.CELL);
  }
  
  @Test
  public void a_levelLoadsFromTheBriefing()
  {
    assertEquals(2, Game.vehicles.size());
    assertSame(player, Game.vehicles.elementAt(0));
    assertSame(GameCanvas.world, enemy.node.getParent());
    assertSame(Vehicle.camera, player.node.find(102));
    assertEquals(2, Level.goalType);
    assertEquals(1, Level.targetsLeft);
    assertTrue(Level.hazardsEnabled);
    assertFalse(Level.light.isRenderingEnabled());
  }
  
  @Test
  public void b_theEdgeStopsAndBouncesAWreckSlows()
  {
    place(enemy, 20.0F, 20.0F, 0.0F, 0.0F);
    place(player, 0.1F, 5.0F, 90.0F, 0.2F);
    player.move();
    // At x 0.1 heading 90 the car hits the edge: x clamps to 0 and velocity 0.2 reverses at half,
    // to -0.1.
    assertEquals(0.0F, player.x, 0.0F);
    assertEquals(-0.1F, player.velocity, 1e-6F);
    place(player, 5.0F, 5.0F, 0.0F, 0.2F);
    // A wreck in the player's cell [2][2] halves the speed, 0.2 to 0.1.
    Debris.cells[2][2] = true;
    player.move();
    assertEquals(0.1F, player.velocity, 1e-6F);
    Debris.cells[2][2] = false;
  }
  
  @Test
  public void c_aRamStepsBackAndCostsTheOtherHealth()
  {
    place(enemy, 5.0F, 4.0F, 0.0F, 0.0F);
    place(player, 5.0F, 5.3F, 0.0F, 0.2F);
    player.move();
    // The move into the enemy at z 4.0 is undone, so z stays 5.3; the enemy drops from 100 to 80
    // and the player bounces to -0.1.
    assertEquals(5.3F, player.z, 1e-6F);
    assertEquals(80, enemy.health);
    assertEquals(-0.1F, player.velocity, 1e-6F);
  }
  
  @Test
  public void d_aDestroyedEnemyLeavesAWreckAndComesBackAtTheNextSlot()
    throws Exception
  {
    enemy.health = 0;
    Play.choose(0, 0);
    Play.until(() -> GameCanvas.waitingList.contains(enemy));
    assertTrue(Debris.cells[enemy.cell[0]][enemy.cell[1]]);
    assertFalse(Game.particles.isEmpty());
    assertEquals(0, Level.enemiesLeft);
    // The respawn waits over 9000 ms of game time; zeroing it below lets the next wait end at
    // once.
    assertTrue(enemy.respawnTime > GameCanvas.gameTime + 9000L);
    enemy.respawnTime = 0L;
    Play.until(() -> Game.vehicles.contains(enemy));
    assertEquals(100, enemy.health);
    assertEquals(3, GameCanvas.spawnSlot);
    Play.press(Play.RIGHT_SOFT, 14);
  }
  
  @Test
  public void e_aMineArmsThenGoesOffUnderTheFirstCarAndLeavesACrater()
  {
    place(player, 5.0F, 5.0F, 0.0F, 0.0F);
    place(enemy, 11.0F, 11.0F, 0.0F, 0.0F);
    Hazards.cells[5][5] = true;
    // The first update only arms the mine under the enemy at 11, 11, cell [5][5]; the second sets
    // it off: health 100 to 50, mine to crater, level target met.
    Hazards.update();
    assertTrue(Hazards.armed[5][5]);
    assertEquals(100, enemy.health);
    Hazards.update();
    assertEquals(50, enemy.health);
    assertFalse(Hazards.cells[5][5]);
    assertTrue(Hazards.craters[5][5]);
    assertEquals(0, Level.targetsLeft);
    // Key 3 lays a mine in the player's cell, but none in a crater
    GameCanvas.keyStates[8] = true;
    player.update(0L);
    assertTrue(Hazards.cells[2][2]);
    assertFalse(GameCanvas.keyStates[8]);
    Hazards.cells[2][2] = false;
    // With the player's cell on the crater, key 3 lays nothing.
    player.cell[0] = 5;
    player.cell[1] = 5;
    GameCanvas.keyStates[8] = true;
    player.update(0L);
    assertFalse(Hazards.cells[5][5]);
  }
  
  @Test
  public void f_enemiesLayMinesNowAndThen()
  {
    place(enemy, 17.0F, 17.0F, 0.0F, 0.0F);
    for (int i = 0; i < 60; i++) {
      Hazards.update();
    }
    // A crater in the enemy's cell [8][8] shows it laid a mine that went off.
    assertTrue(Hazards.craters[8][8]);
    enemy.health = 100;
  }
  
  @Test
  public void g_eachGoalWinsItsLevel()
    throws Exception
  {
    // Goal 2: the enemy caught on a mine above
    Play.choose(0, 15);
    // Test e left no targets, so resuming ends level 3 as won.
    assertTrue(Game.levelWon);
    Play.until(() -> Ui.state == 4);
    // Goal 0, in cockpit view: the player's car shows again at the level's end
    Play.press(Play.FIRE, 3);
    Play.press(Play.FIRE, 0);
    // After key 57 the player's car stays hidden until the level ends.
    Play.press(57, 0);
    assertFalse(Vehicle.playerVisible);
    assertFalse(Level.vehicles[0].node.isRenderingEnabled());
    Level.enemiesLeft = 0;
    Play.until(() -> Ui.state == 15);
    assertTrue(Game.levelWon && Vehicle.playerVisible && Level.vehicles[0].node.isRenderingEnabled());
    Play.until(() -> Ui.state == 4);
    // Goal 1
    Play.press(Play.FIRE, 3);
    Play.press(Play.FIRE, 0);
    Level.timeLimit = 0L;
    Play.until(() -> Ui.state == 15);
    assertTrue(Game.levelWon);
    Play.until(() -> Ui.state == 4);
  }
  
  @Test
  public void h_drivingThenLosingThePlayersCar()
    throws Exception
  {
    Play.press(Play.FIRE, 3);
    Play.press(Play.FIRE, 0);
    Vehicle car = Level.vehicles[0];
    GameCanvas.instance.keyPressed(Play.UP);
    // Each key is held until its effect shows: forward to z below 12, left to angle above 10,
    // reverse to negative velocity.
    Play.until(() -> car.z < 12.0F);
    GameCanvas.instance.keyReleased(Play.UP);
    GameCanvas.instance.keyPressed(Play.LEFT);
    Play.until(() -> car.angle > 10.0F);
    GameCanvas.instance.keyReleased(Play.LEFT);
    GameCanvas.instance.keyPressed(Play.DOWN);
    Play.until(() -> car.velocity < 0.0F);
    GameCanvas.instance.keyReleased(Play.DOWN);
    // Zero health on the player's car loses the level.
    car.health = 0;
    Play.until(() -> Ui.state == 15);
    assertFalse(Game.levelWon);
    Play.until(() -> Ui.state == 5);
  }
}
