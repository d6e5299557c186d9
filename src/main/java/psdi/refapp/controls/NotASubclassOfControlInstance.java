/*
 * Plain class with only a no-argument constructor, extending nothing beyond Object.
 */
package psdi.refapp.controls;

public class NotASubclassOfControlInstance
{
  public NotASubclassOfControlInstance()
  {
    super();
  }
}
