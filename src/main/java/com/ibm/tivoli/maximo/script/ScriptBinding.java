/*
 * Holds script variable bindings that log each read and write at debug level before passing them
 * on to the SimpleBindings map.
 */
package com.ibm.tivoli.maximo.script;

import java.util.Map;

import javax.script.SimpleBindings;

import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class ScriptBinding
  extends SimpleBindings
{
  MXLogger logger = MXLoggerFactory.getLogger("maximo.script");
  
  public ScriptBinding(Map<String, Object> bindings)
  {
    // putAll sends each entry through the overridden put, so the initial bindings are logged too;
    // the logger field is already set by this point.
    putAll(bindings);
  }
  
  public Object get(Object key)
  {
    // Checking the level first means the message string is built only when debug is on.
    if (this.logger.isDebugEnabled()) {
      this.logger.debug("getting " + key);
    }
    return super.get(key);
  }
  
  public Object put(String name, Object value)
  {
    if (this.logger.isDebugEnabled()) {
      this.logger.debug("putting " + name + " value " + value);
    }
    return super.put(name, value);
  }
  
  protected MXLogger getLogger()
  {
    return MXLoggerFactory.getLogger("maximo.script");
  }
}
