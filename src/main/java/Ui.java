import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// The screens, the HUD and their text; Ui.state is the screen GameCanvas shows
public final class Ui
{
  // Menus as text indices; 3 is the Sound item, shown as 3 + menuOffset
  private static final int[] mainMenu = {0, 1, 2, 3, 4, 5};
  
  // Where each item leads; the Sound item stays
  private static final int[] mainMenuStates = {3, 2, 7, 1, 9, 10};
  
  private static final int[] pauseMenu = {9, 11, 3, 2, 12};
  
  private static final int[] pauseMenuStates = {0, 19, 14, 7, 13};
  
  private static final int[] continueMenu = {9, 10};
  
  public static Image[] images;
  
  public static int bottomMargin;
  
  public static int state;
  
  public static int nextState = -1;
  
  public static int stateAfterLoading;
  
  public static long splashEndTime;
  
  public static int menuOffset;
  
  public static int selection;
  
  public static int mainMenuSelection;
  
  public static boolean inGame;
  
  public static boolean paused;
  
  private static String[] texts;
  
  private static Font font;
  
  // The prepared text: its lines, the first line shown, and whether it is centred
  private static Vector lines = new Vector();
  
  private static int scroll;
  
  private static boolean centred;
  
  public static void init()
    throws IOException
  {
    texts = Util.readLines("/text.txt");
    font = Font.getDefaultFont();
    bottomMargin = font.getHeight() + 4;
  }
  
  // Wraps a text to the screen's width: mode 0 left-aligned and scrolling, mode 1 centred
  public static void prepareText(int text, int mode)
  {
    lines.removeAllElements();
    String rest = texts[text];
    while (rest.length() > 0)
    {
      int end = rest.length();
      while (font.stringWidth(rest.substring(0, end)) > GameCanvas.screenWidth - 20) {
        end = rest.lastIndexOf(' ', end - 1);
      }
      lines.addElement(rest.substring(0, end));
      rest = rest.substring(end).trim();
    }
    scroll = 0;
    centred = mode == 1;
  }
  
  // Takes fire or the left soft key (1), or the right soft key (2), so that a held key acts once
  private static int key()
  {
    boolean[] keys = GameCanvas.keyStates;
    int key = (keys[0] || keys[6]) ? 1 : keys[7] ? 2 : 0;
    keys[0] = false;
    keys[6] = false;
    keys[7] = false;
    return key;
  }
  
  private static void answer(int key, int yes, int no)
  {
    if (key == 1) {
      nextState = yes;
    } else if (key == 2) {
      nextState = no;
    }
  }
  
  private static void briefing(int level)
  {
    GameCanvas.currentLevel = level;
    nextState = 3;
  }
  
  // Fire or the left soft key loads the current level, then plays it; the right soft key goes back
  private static void load(int key, int back)
  {
    if (key == 1)
    {
      Sound.stop();
      paused = false;
      selection = 0;
      stateAfterLoading = 0;
    }
    answer(key, 16, back);
  }
  
  private static void toggleSound()
  {
    Game.soundOn = !Game.soundOn;
    menuOffset = Game.soundOn ? 5 : 0;
    if (Game.soundOn && !paused) {
      Sound.play(0);
    } else {
      Sound.stop();
    }
  }
  
  private static String[] labels(int[] items)
  {
    String[] labels = new String[items.length];
    for (int i = 0; i < items.length; i++) {
      labels[i] = texts[items[i] == 3 ? 3 + menuOffset : items[i]];
    }
    return labels;
  }
  
  private static void drawBackground(Graphics g)
  {
    g.drawImage(images[8], 0, 0, Graphics.TOP | Graphics.LEFT);
  }
  
  // A soft-key label on its corner, anchored at its bottom left or bottom right
  private static void drawSoftKey(Graphics g, int text, int x, int anchor)
  {
    if (text < 0) {
      return;
    }
    // The corner image is loaded after the start-up prompt
    if (images[10] != null) {
      g.drawImage(images[10], x, GameCanvas.screenHeight, anchor);
    }
    g.setColor(0xFFFFFF);
    g.drawString(texts[text], anchor == (Graphics.BOTTOM | Graphics.LEFT) ? x + 4 : x - 4, GameCanvas.screenHeight - 1, anchor);
  }
  
  private static void drawSoftKeys(Graphics g, int left, int right)
  {
    drawSoftKey(g, left, 0, Graphics.BOTTOM | Graphics.LEFT);
    drawSoftKey(g, right, GameCanvas.screenWidth, Graphics.BOTTOM | Graphics.RIGHT);
  }
  
  // A line centred on the screen, with its soft keys
  private static void drawMessage(Graphics g, String text, int left, int right)
  {
    g.setColor(0xFFFFFF);
    g.drawString(text, GameCanvas.centerX, GameCanvas.centerY, Graphics.TOP | Graphics.HCENTER);
    drawSoftKeys(g, left, right);
  }
  
  public static void drawPrompt(byte text)
  {
    drawMessage(GameCanvas.canvasGraphics, texts[text], 13, 14);
  }
  
  // Draws a menu and moves its selection with up and down; returns the item taken, else -1
  private static int drawMenu(Graphics g, String[] items, int back)
  {
    boolean[] keys = GameCanvas.keyStates;
    int count = items.length;
    if (keys[1])
    {
      keys[1] = false;
      selection = (selection + count - 1) % count;
    }
    if (keys[2])
    {
      keys[2] = false;
      selection = (selection + 1) % count;
    }
    drawBackground(g);
    // Up to nine rows show, scrolled to the selection
    int rows = Math.min(count, 9);
    int first = Math.max(0, selection - 8);
    int top = GameCanvas.centerY - rows * 10 - bottomMargin / 2;
    g.setColor(0xFFFFFF);
    for (int i = 0; i < rows; i++)
    {
      if (first + i == selection) {
        g.drawImage(images[7], GameCanvas.centerX, top + i * 20, Graphics.TOP | Graphics.HCENTER);
      }
      g.drawString(items[first + i], GameCanvas.centerX, top + i * 20 + 2, Graphics.TOP | Graphics.HCENTER);
    }
    drawSoftKeys(g, 29, back < 0 ? -1 : 15);
    int key = key();
    if ((key == 2) && (back >= 0)) {
      nextState = back;
    }
    return key == 1 ? selection : -1;
  }
  
  // Draws the prepared text, scrolled with up and down; returns the key taken
  private static int drawText(Graphics g, int left, int right)
  {
    boolean[] keys = GameCanvas.keyStates;
    int height = font.getHeight();
    int rows = (GameCanvas.screenHeight - bottomMargin - 20) / height;
    int size = lines.size();
    if (keys[1] && (scroll > 0))
    {
      keys[1] = false;
      scroll -= 1;
    }
    if (keys[2] && (scroll + rows < size))
    {
      keys[2] = false;
      scroll += 1;
    }
    drawBackground(g);
    g.setColor(0xFFFFFF);
    int top = centred ? GameCanvas.centerY - size * height / 2 : 10;
    for (int i = scroll; (i < size) && (i < scroll + rows); i++) {
      g.drawString((String)lines.elementAt(i), centred ? GameCanvas.centerX : 10, top + (i - scroll) * height, Graphics.TOP | (centred ? Graphics.HCENTER : Graphics.LEFT));
    }
    // Arrows where lines scroll beyond the screen; the mirror turns the up arrow down
    if (scroll > 0) {
      g.drawImage(images[9], GameCanvas.centerX, 2, Graphics.TOP | Graphics.HCENTER);
    }
    if (scroll + rows < size) {
      g.drawRegion(images[9], 0, 0, 12, 6, Sprite.TRANS_MIRROR_ROT180, GameCanvas.centerX, GameCanvas.screenHeight - bottomMargin, Graphics.BOTTOM | Graphics.HCENTER);
    }
    drawSoftKeys(g, left, right);
    return key();
  }
  
  public static void drawMainMenu(Graphics g)
  {
    int item = drawMenu(g, labels(mainMenu), -1);
    mainMenuSelection = selection;
    if (item == 3) {
      toggleSound();
    } else if (item >= 0) {
      nextState = mainMenuStates[item];
    }
    // Play offers Continue / New game once a level is won
    if (item == 0)
    {
      GameCanvas.currentLevel = 0;
      if (Storage.levelsOpen > 1) {
        nextState = 11;
      }
    }
  }
  
  public static void drawPauseMenu(Graphics g)
  {
    int item = drawMenu(g, labels(pauseMenu), 0);
    if (item == 2) {
      toggleSound();
    } else if (item >= 0) {
      nextState = pauseMenuStates[item];
    }
  }
  
  // The level list: the open levels
  public static void drawLevelList(Graphics g)
  {
    String[] items = new String[Storage.levelsOpen];
    for (int i = 0; i < items.length; i++) {
      items[i] = texts[17] + " " + (i + 1);
    }
    int item = drawMenu(g, items, 1);
    if (item >= 0) {
      briefing(item);
    }
  }
  
  // Continue / New game
  public static void drawContinueMenu(Graphics g)
  {
    int item = drawMenu(g, labels(continueMenu), 1);
    if (item >= 0) {
      briefing(item == 0 ? Storage.levelsOpen - 1 : 0);
    }
  }
  
  // The briefing: the level and its goal
  public static void drawBriefing(Graphics g)
  {
    int[] row = Level.levels[GameCanvas.currentLevel];
    drawBackground(g);
    drawMessage(g, texts[19 + row[0]] + " " + row[2], 0, 15);
    g.drawString(texts[17] + " " + (GameCanvas.currentLevel + 1), GameCanvas.centerX, GameCanvas.centerY - 30, Graphics.TOP | Graphics.HCENTER);
    load(key(), 1);
  }
  
  public static void drawLevelComplete(Graphics g)
  {
    drawBackground(g);
    drawMessage(g, texts[22], 9, 15);
    int key = key();
    if (key == 1) {
      GameCanvas.currentLevel += 1;
    }
    answer(key, 3, 1);
  }
  
  public static void drawLevelFailed(Graphics g)
  {
    drawBackground(g);
    drawMessage(g, texts[23], 11, 15);
    answer(key(), 3, 1);
  }
  
  public static void drawHelp(Graphics g)
  {
    if (drawText(g, -1, 15) == 2) {
      nextState = paused ? 14 : 1;
    }
  }
  
  public static void drawAbout(Graphics g)
  {
    if (drawText(g, -1, 15) == 2) {
      nextState = 1;
    }
  }
  
  public static void drawExitPrompt(Graphics g)
  {
    answer(drawText(g, 13, 14), 18, 1);
  }
  
  public static void drawAllComplete(Graphics g)
  {
    drawBackground(g);
    drawMessage(g, texts[24], 12, -1);
    answer(key(), 1, 1);
  }
  
  public static void drawQuitPrompt(Graphics g)
  {
    drawBackground(g);
    drawPrompt((byte)26);
    int key = key();
    if (key == 1)
    {
      paused = false;
      GameCanvas.resetGame();
    }
    answer(key, 1, 14);
  }
  
  public static void drawRestartPrompt(Graphics g)
  {
    drawBackground(g);
    drawPrompt((byte)27);
    load(key(), 14);
  }
  
  public static void drawHud(Graphics g)
  {
    g.drawImage(images[2], 0, 0, Graphics.TOP | Graphics.LEFT);
    // Health as a bar, then the goal's counter: cars left, seconds left or targets left
    g.setColor(0xE02020);
    g.fillRect(4, 6, Math.max(Level.vehicles[0].health, 0), 8);
    long[] counters = {Level.enemiesLeft, (Level.timeLimit - GameCanvas.gameTime) / 1000L, Level.targetsLeft};
    g.setColor(0xFFFFFF);
    g.drawString(texts[19 + Level.goalType] + " " + Math.max(counters[Level.goalType], 0L), GameCanvas.screenWidth - 4, 2, Graphics.TOP | Graphics.RIGHT);
    drawSoftKeys(g, -1, 28);
  }
  
  // "Level complete" or "Level failed" over the last frame, then the next screen
  public static void drawLevelEnd()
  {
    drawMessage(GameCanvas.canvasGraphics, texts[Game.levelWon ? 22 : 23], -1, -1);
    if (GameCanvas.currentTime > Game.resultEndTime) {
      nextState = !Game.levelWon ? 5 : GameCanvas.currentLevel == Level.LEVELS - 1 ? 12 : 4;
    }
  }
  
  public static void exitGame()
  {
    Sound.stop();
    Car.exit();
  }
}
