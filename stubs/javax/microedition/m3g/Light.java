package javax.microedition.m3g;

// Stand-in for M3G's Light: a node that can be switched on and off.
public class Light
  extends Node
{
}
