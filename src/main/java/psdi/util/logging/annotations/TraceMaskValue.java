package psdi.util.logging.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * An annotation for masking the field
 * 
 * If a property is annotated with this, then the property name is logged with a masked value of "value" for it.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface TraceMaskValue
{
  /**
   * Masked text logged for the property when none is given: six x's.
   */
  public String value() default "xxxxxx";
}
