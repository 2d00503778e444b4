package javax.microedition.m3g;

// Stand-in for M3G's World: the scene root with its active camera.
public class World
  extends Group
{
  private Camera activeCamera;
  
  public void setActiveCamera(Camera camera)
  {
    activeCamera = camera;
  }
  
  public Camera getActiveCamera()
  {
    return activeCamera;
  }
}
