package com.ibm.tivoli.maximo.dbmanage.log;

/**
 * special logging interface for script utility format
 */
public interface ScriptApp {
	
	/**
	 * When DBScriptTimingAppender receives an event under this name, it records the run's elapsed
	 * time and closes.
	 */
	public static final String ScriptAppClose = "scriptapp.close";

	public static final String ScriptApp ="scriptapp";
	
	public static final String ScriptAppComment = "scriptapp.comment";
	
	// log nothing until told to resume ...
	public static final String PauseLogging = "scriptapp.pause";
	// resume logging ... until pause is called again.
	public static final String ResumeLogging = "scriptapp.resume";
	// the appender has redirected output
	public static final String Redirect = "scriptapp.redirect";
	
	/**
	 * Like the other names here, this one is prefixed with the ScriptApp base name.
	 */
	public static final String RedirectLine = "scriptapp.redirect.line";
	
}
