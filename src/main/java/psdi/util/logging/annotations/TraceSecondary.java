package psdi.util.logging.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Fields or properties marked with this are logged as a secondary field
 * This is primarily for usage in reflective logging by the logging utility
 * By marking fields with this tag, this will be captured as a secondary field(usually part of detailed logs).
 * 
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface TraceSecondary
{

}
