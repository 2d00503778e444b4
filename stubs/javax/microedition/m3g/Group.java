/*
 * Lists child nodes; unlike M3G, addChild never throws for a child that already has a parent.
 */
package javax.microedition.m3g;

import java.util.Vector;

// Stand-in for M3G's Group: a list of child nodes.
public class Group
  extends Node
{
  private Vector children = new Vector();
  
  public void addChild(Node child)
  {
    children.addElement(child);
    child.parent = this;
  }
  
  public void removeChild(Node child)
  {
    if (children.removeElement(child)) {
      child.parent = null;
    }
  }
  
  public int getChildCount()
  {
    return children.size();
  }
  
  public Node getChild(int index)
  {
    return (Node)children.elementAt(index);
  }
  
  public Object3D find(int id)
  {
    Object3D found = super.find(id);
    for (int i = 0; (found == null) && (i < children.size()); i++) {
      found = getChild(i).find(id);
    }
    return found;
  }
  
  // A copy with copies of the children
  public Object3D duplicate()
  {
    Group copy = (Group)super.duplicate();
    copy.parent = null;
    copy.children = new Vector();
    for (int i = 0; i < children.size(); i++) {
      copy.addChild((Node)getChild(i).duplicate());
    }
    return copy;
  }
}
