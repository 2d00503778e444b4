package javax.microedition.m3g;

import javax.microedition.lcdui.Graphics;

// Stand-in for M3G's Graphics3D: not a renderer; render fills the viewport with one plain colour.
public final class Graphics3D
{
  private static Graphics3D instance = new Graphics3D();
  
  private int x, y, width, height;
  
  private Graphics target;
  
  public static Graphics3D getInstance()
  {
    return instance;
  }
  
  public void setViewport(int x, int y, int width, int height)
  {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }
  
  public void bindTarget(Object target)
  {
    this.target = (Graphics)target;
  }
  
  public void render(World world)
  {
    target.setColor(0x305070);
    target.fillRect(x, y, width, height);
  }
  
  public void releaseTarget()
  {
    target = null;
  }
}
