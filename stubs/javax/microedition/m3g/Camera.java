package javax.microedition.m3g;

// Stand-in for M3G's Camera: the projection is stored only.
public class Camera
  extends Node
{
  private float fovy, aspectRatio, near, far;
  
  public void setPerspective(float fovy, float aspectRatio, float near, float far)
  {
    this.fovy = fovy;
    this.aspectRatio = aspectRatio;
    this.near = near;
    this.far = far;
  }
}
