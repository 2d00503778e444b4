package javax.microedition.m3g;

// Stand-in for M3G's Object3D: no renderer, only what the game calls.
public abstract class Object3D
  implements Cloneable
{
  private int userID;
  
  public int getUserID()
  {
    return userID;
  }
  
  public void setUserID(int id)
  {
    userID = id;
  }
  
  // This object or the first descendant, depth first, with that id
  public Object3D find(int id)
  {
    return userID == id ? this : null;
  }
  
  public Object3D duplicate()
  {
    try
    {
      return (Object3D)clone();
    }
    catch (CloneNotSupportedException e)
    {
      throw new Error(e.toString());
    }
  }
}
