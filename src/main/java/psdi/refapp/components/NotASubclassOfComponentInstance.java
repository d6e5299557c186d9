/*
 * Plain class with only a no-argument constructor, extending nothing beyond Object.
 */
package psdi.refapp.components;

public class NotASubclassOfComponentInstance
{
  public NotASubclassOfComponentInstance()
  {
    super();
  }
}
