package psdi.util.logging.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * If a property or field with this annotation is encountered, it is not logged at all.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface TraceDisabled
{
}
