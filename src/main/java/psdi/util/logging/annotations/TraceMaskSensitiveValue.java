package psdi.util.logging.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * An annotation to indicate the property value for which trace masking must be applied.<br> 
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface TraceMaskSensitiveValue
{
  /**
   * Text logged in place of the real value; six x's by default.
   */
  public String value() default "xxxxxx";
}
