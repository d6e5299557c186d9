/*
 * Holds one message's text for a language, plus a language-independent part carrying its group,
 * key, display method, id and options, and formats the text into a final string. Language code,
 * value, button text and prefix flag live on this object, while setters for the other fields
 * create the shared part on first use. The getMessage variants parse "key=value" through Message,
 * and the getTaggedMessage variants take a Message from MaxMessageCache for this object; both fall
 * back to "group#key" on any exception.
 */
package psdi.mbo;

import java.io.Serializable;

import psdi.util.CachedObject;
import psdi.util.Message;

public class MaxMessageBase extends CachedObject
  implements Serializable
{
  static final long serialVersionUID = -2384282669115771575L;
  String langCode;
  /**
   * Created lazily by the key, group, id, options and display-method setters; the matching getters
   * dereference it, so one of those setters or setMLInsensitivePart must run first.
   */
  MLInsensitivePart nonMLInfo = null;
  String value;
  String buttonText;
  boolean prefix = true;

  MaxMessageBase(String language, long id)
  {
    super.setID(id);
    this.langCode = language;
  }

  public void setKey(String keyInput)
  {
    if (this.nonMLInfo == null) {
      this.nonMLInfo = new MLInsensitivePart();
    }
    this.nonMLInfo.key = keyInput;
  }

  public String getKey()
  {
    return this.nonMLInfo.key;
  }

  public void setGroup(String groupInput)
  {
    // The group is stored in lower case, so setGroup("Asset") followed by getGroup() gives
    // "asset"; a null argument throws before anything is stored.
    groupInput = groupInput.toLowerCase();

    if (this.nonMLInfo == null) {
      this.nonMLInfo = new MLInsensitivePart();
    }
    this.nonMLInfo.group = groupInput;
  }

  public String getGroup()
  {
    return this.nonMLInfo.group;
  }

  public void setId(String id)
  {
    if (this.nonMLInfo == null) {
      this.nonMLInfo = new MLInsensitivePart();
    }
    this.nonMLInfo.id = id;
  }

  public String getId()
  {
    return this.nonMLInfo.id;
  }

  public void setValue(String msg)
  {
    this.value = msg;
  }

  public String getValue()
  {
    return this.value;
  }

  public void setOptions(int op)
  {
    if (this.nonMLInfo == null) {
      this.nonMLInfo = new MLInsensitivePart();
    }
    this.nonMLInfo.options = op;
  }

  public int getOptions()
  {
    return this.nonMLInfo.options;
  }

  public void setButtonText(String btInput)
  {
    this.buttonText = btInput;
  }

  public String getButtonText()
  {
    return this.buttonText;
  }

  public void setDisplayMethod(String method)
  {
    if (this.nonMLInfo == null) {
      this.nonMLInfo = new MLInsensitivePart();
    }
    this.nonMLInfo.displayMethod = method;
  }

  public String getDisplaymethod()
  {
    return this.nonMLInfo.displayMethod;
  }

  public String getLanguage()
  {
    return this.langCode;
  }

  public void setLanguage(String language)
  {
    this.langCode = language;
  }

  public MLInsensitivePart getMLInsensitivePart()
  {
    return this.nonMLInfo;
  }

  public void setMLInsensitivePart(MLInsensitivePart obj)
  {
    // Stores the reference as given, so objects handed the same part share it, and a setter on one
    // changes what the other reads.
    this.nonMLInfo = obj;
  }

  public Object clone()
    throws CloneNotSupportedException
  {
    return super.clone();
  }

  public String getMessage()
  {
    try
    {
      // Assembles key=value for Message to parse; for example, key "nofile" and value "File {0}
      // missing" give "nofile=File {0} missing".
      Message msg = new Message(getKey() + "=" + this.value);
      return msg.getMessage();
    }
    catch (Exception e) {
      // Any failure in parsing or formatting yields group#key instead, such as "system#nofile", so
      // callers get a string rather than an exception.
      return getGroup() + "#" + getKey();
    }
  }

  public String getTaggedMessage()
  {
    try
    {
      Message msg = MaxMessageCache.getTaggedMessage(this);
      return msg.getMessage();
    } catch (Exception e) {
    }
    // Reached only when the cache lookup or formatting threw, since the try returns otherwise.
    return getGroup() + "#" + getKey();
  }

  public String getMessage(Object param)
  {
    try
    {
      Message msg = new Message(getKey() + "=" + this.value);
      return msg.getMessage(param);
    }
    catch (Exception e) {
      return getGroup() + "#" + getKey();
    }
  }

  public String getTaggedMessage(Object param)
  {
    try
    {
      Message msg = MaxMessageCache.getTaggedMessage(this);
      return msg.getMessage(param);
    } catch (Exception e) {
    }
    return getGroup() + "#" + getKey();
  }

  public String getMessage(Object[] params)
  {
    try
    {
      Message msg = new Message(getKey() + "=" + this.value);
      return msg.getMessage(params);
    }
    catch (Exception e) {
      return getGroup() + "#" + getKey();
    }
  }

  public String getTaggedMessage(Object[] params)
  {
    try
    {
      Message msg = MaxMessageCache.getTaggedMessage(this);
      return msg.getMessage(params);
    } catch (Exception e) {
    }
    return getGroup() + "#" + getKey();
  }

  public boolean isPrefix()
  {
    return this.prefix;
  }

  public void setPrefix(boolean prefix) {
    this.prefix = prefix;
  }

  public String getCacheName()
  {
    return "BMX.MAXMESSAGECACHE.MAXMESSAGE";
  }

  static class MLInsensitivePart
    implements Serializable
  {
    static final long serialVersionUID = -9104593724416422628L;
    String group;
    String key;
    String displayMethod;
    String id = "";
    int options;
  }
}
