/*
 * Runtime type annotation carrying a string id, reported by the class handler as spi:debugId and
 * inherited by subclasses.
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited 
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DebugId 
{
    String value();
}
