package javax.microedition.m3g;

// Stand-in for M3G's Transform: the game makes two and keeps neither.
public class Transform
{
}
