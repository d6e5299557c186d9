/*
 * Control with a no-argument constructor whose only added method, breakme, always throws a
 * RuntimeException; nothing else is overridden.
 */
package psdi.refapp.controls;

import psdi.webclient.system.controller.ControlInstance;

public class MisbehavingFailInInitializeControl extends ControlInstance
{
  public MisbehavingFailInInitializeControl()
  {
    super();
  }

  public void breakme()
  {
    throw new RuntimeException("Ha ha I'm a mischievious control");
  }
}
