package javax.microedition.m3g;

// Stand-in for M3G's Transformable: keeps the translation; the orientation is stored only.
public abstract class Transformable
  extends Object3D
{
  private float x, y, z;
  
  private float angle, axisX, axisY, axisZ;
  
  public void setTranslation(float x, float y, float z)
  {
    this.x = x;
    this.y = y;
    this.z = z;
  }
  
  public void getTranslation(float[] xyz)
  {
    xyz[0] = x;
    xyz[1] = y;
    xyz[2] = z;
  }
  
  public void setOrientation(float angle, float ax, float ay, float az)
  {
    this.angle = angle;
    axisX = ax;
    axisY = ay;
    axisZ = az;
  }
}
