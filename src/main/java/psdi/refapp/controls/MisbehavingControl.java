/*
 * Control with a no-argument constructor whose only added method, breakme, always throws a
 * RuntimeException.
 */
package psdi.refapp.controls;

import psdi.webclient.system.controller.ControlInstance;

public class MisbehavingControl extends ControlInstance
{
  public MisbehavingControl()
  {
    super();
  }

  public void breakme()
  {
    throw new RuntimeException("Ha ha I'm a mischievious control");
  }
}
