/*
 * Implements every log4j Appender method as a no-op or a constant, so a subclass overrides only
 * the methods it needs. Only the name is stored; filters, layout and error handler are ignored,
 * and their getters return null.
 */
package com.ibm.tivoli.maximo.dbmanage;

import org.apache.log4j.Appender;
import org.apache.log4j.Layout;
import org.apache.log4j.spi.ErrorHandler;
import org.apache.log4j.spi.Filter;
import org.apache.log4j.spi.LoggingEvent;

/**
 * A log4j appender that does nothing: the tools' appenders override doAppend and close.
 */
public abstract class AppenderAdapter implements Appender {
	/**
	 * Only setName writes this and getName reads it; it stays null until setName is called.
	 */
	private String name;

	public void addFilter(Filter newFilter) {
	}

	public Filter getFilter() {
		return null;
	}

	public void clearFilters() {
	}

	public void close() {
	}

	public void doAppend(LoggingEvent event) {
	}

	public String getName() {
		return name;
	}

	public void setErrorHandler(ErrorHandler errorHandler) {
	}

	public ErrorHandler getErrorHandler() {
		return null;
	}

	public void setLayout(Layout layout) {
	}

	public Layout getLayout() {
		return null;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean requiresLayout() {
		return false;
	}
}
