/*
 * Direct BaseInstance subclass with only a no-argument constructor and no added behavior.
 */
package psdi.refapp.components;

import psdi.webclient.system.controller.BaseInstance;

public class SubclassOfBaseInstance extends BaseInstance
{
  public SubclassOfBaseInstance()
  {
    super();
  }
}
