/*
 * Holds a node's parent and rendering flag.
 */
package javax.microedition.m3g;

// Stand-in for M3G's Node.
public abstract class Node
  extends Transformable
{
  Group parent;
  
  private boolean renderingEnabled = true;
  
  public void setRenderingEnable(boolean enable)
  {
    renderingEnabled = enable;
  }
  
  public boolean isRenderingEnabled()
  {
    return renderingEnabled;
  }
  
  public Node getParent()
  {
    return parent;
  }
}
