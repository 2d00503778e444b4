import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// The MIDlet: starts the game and shows its canvas
public final class Car
  extends MIDlet
{
  // Set while the application closes, so that GameCanvas.hideNotify leaves the game alone
  public static boolean saved = false;
  
  public static Car instance = null;
  
  protected void startApp()
  {
    instance = this;
    if (GameCanvas.instance == null) {
      new GameCanvas();
    }
    Display.getDisplay(this).setCurrent(GameCanvas.instance);
  }
  
  protected void pauseApp() {}
  
  protected void destroyApp(boolean unconditional) {}
  
  public static void exit()
  {
    saved = true;
    instance.notifyDestroyed();
  }
}
