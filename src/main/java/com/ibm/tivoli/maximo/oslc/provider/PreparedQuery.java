package com.ibm.tivoli.maximo.oslc.provider;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method of an object structure definition class that sets the where clause of a query
 * (its first parameter is the MboSet); the value is the usage URI of the query.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PreparedQuery {
	String value();
}
