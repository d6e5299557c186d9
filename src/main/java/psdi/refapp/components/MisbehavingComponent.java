/*
 * Bound component whose only added method, breakme, always throws a RuntimeException.
 */
package psdi.refapp.components;

import psdi.webclient.system.controller.BoundComponentInstance;

public class MisbehavingComponent extends BoundComponentInstance
{
  public void breakme()
  {
    throw new RuntimeException("Ha ha I'm a mischievious component");
  }
}
