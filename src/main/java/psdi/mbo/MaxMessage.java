/*
 * Wraps a message kept in a named cache behind a pointer: each getter and setter reaches the
 * target MaxMessageBase through the cache name BMX.MAXMESSAGECACHE.MAXMESSAGE and forwards the
 * call to it. Setters fetch the target with the explicit name and cast it themselves. Getters go
 * through the typed getReference() override, which does the same lookup and cast. The language
 * constructor skips the lookup by placing a new MaxMessageBase directly in the inherited ref
 * field.
 */
package psdi.mbo;

import java.io.Serializable;

import psdi.util.CachedObjectPointer;

public class MaxMessage extends CachedObjectPointer
  implements Serializable
{
  static final String REPOSITORY_NAME = "BMX.MAXMESSAGECACHE.MAXMESSAGE";

  /**
   * Sets no target here; only the id reaches the superclass, unlike the language constructor.
   */
  MaxMessage(long id)
  {
    super(id);
  }

  public MaxMessage(String language)
  {
    // The same id is given to the pointer and to the new base object, so both carry one
    // identifier.
    super(9999999L);
    this.ref = new MaxMessageBase(language, 9999999L);
  }

  public void setKey(String keyInput)
  {
    ((MaxMessageBase)getReference("BMX.MAXMESSAGECACHE.MAXMESSAGE")).setKey(keyInput);
  }

  public String getKey()
  {
    return getReference().getKey();
  }

  public void setGroup(String groupInput)
  {
    ((MaxMessageBase)getReference("BMX.MAXMESSAGECACHE.MAXMESSAGE")).setGroup(groupInput);
  }

  public String getGroup()
  {
    return getReference().getGroup();
  }

  public void setId(String id)
  {
    ((MaxMessageBase)getReference("BMX.MAXMESSAGECACHE.MAXMESSAGE")).setId(id);
  }

  public String getId()
  {
    return getReference().getId();
  }

  public void setValue(String msg)
  {
    ((MaxMessageBase)getReference("BMX.MAXMESSAGECACHE.MAXMESSAGE")).setValue(msg);
  }

  public String getValue()
  {
    return getReference().getValue();
  }

  public void setOptions(int op)
  {
    ((MaxMessageBase)getReference("BMX.MAXMESSAGECACHE.MAXMESSAGE")).setOptions(op);
  }

  public int getOptions()
  {
    return getReference().getOptions();
  }

  public void setButtonText(String btInput)
  {
    ((MaxMessageBase)getReference("BMX.MAXMESSAGECACHE.MAXMESSAGE")).setButtonText(btInput);
  }

  public String getButtonText()
  {
    return getReference().getButtonText();
  }

  public void setDisplayMethod(String method)
  {
    ((MaxMessageBase)getReference("BMX.MAXMESSAGECACHE.MAXMESSAGE")).setDisplayMethod(method);
  }

  /**
   * Reads displayMethod straight off the target's language-independent part rather than through a
   * getter, so that part must already exist on the target.
   */
  public String getDisplaymethod()
  {
    return getReference().nonMLInfo.displayMethod;
  }

  public String getLanguage()
  {
    // Reads the target's language field directly; the language constructor sets it and setLanguage
    // replaces it.
    return getReference().langCode;
  }

  public void setLanguage(String language)
  {
    ((MaxMessageBase)getReference("BMX.MAXMESSAGECACHE.MAXMESSAGE")).setLanguage(language);
  }

  public MaxMessageBase.MLInsensitivePart getMLInsensitivePart()
  {
    return getReference().nonMLInfo;
  }

  public void setMLInsensitivePart(MaxMessageBase.MLInsensitivePart obj)
  {
    ((MaxMessageBase)getReference("BMX.MAXMESSAGECACHE.MAXMESSAGE")).setMLInsensitivePart(obj);
  }

  public Object clone()
    throws CloneNotSupportedException
  {
    return super.clone();
  }

  public String getMessage()
  {
    return getReference().getMessage();
  }

  public String getTaggedMessage()
  {
    return getReference().getTaggedMessage();
  }

  public String getMessage(Object param)
  {
    return getReference().getMessage(param);
  }

  public String getTaggedMessage(Object param)
  {
    return getReference().getTaggedMessage(param);
  }

  public String getMessage(Object[] params)
  {
    return getReference().getMessage(params);
  }

  public String getTaggedMessage(Object[] params)
  {
    return getReference().getTaggedMessage(params);
  }

  public boolean isPrefix()
  {
    return getReference().isPrefix();
  }

  public void setPrefix(boolean prefix) {
    ((MaxMessageBase)getReference("BMX.MAXMESSAGECACHE.MAXMESSAGE")).setPrefix(prefix);
  }

  /**
   * Covariant override that does the named lookup and the cast in one place, so the getters above
   * receive a MaxMessageBase without casting.
   */
  public MaxMessageBase getReference()
  {
    return (MaxMessageBase)super.getReference("BMX.MAXMESSAGECACHE.MAXMESSAGE");
  }

  /**
   * Must match the name passed to each lookup above and the name returned by
   * MaxMessageBase.getCacheName.
   */
  public String getCacheName()
  {
    return "BMX.MAXMESSAGECACHE.MAXMESSAGE";
  }
}
