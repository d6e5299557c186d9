package psdi.util.logging.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A field or property marked with this tag would be captured as primary by the logging utility
 * This is primarily for usage in reflective logging by the logging utility.
 * By marking fields with this tag, this will be captured as a primary field(usually part of summary).
 * 
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface TracePrimary
{

}
