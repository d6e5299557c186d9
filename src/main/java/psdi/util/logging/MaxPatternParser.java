/*
 * Extends the log4j pattern parser with three extra conversion characters: q prints the
 * MXCorrelator id, s the server name and z the tenant context. The base parser calls
 * finalizeConverter when it reaches a conversion character. For the three custom characters this
 * class adds a converter carrying the current formatting info, so width and alignment options
 * still apply; every other character goes to the standard handling. A layout pattern such as "%d
 * [%s] %q %m%n" therefore puts the server name and correlation id on each line.
 */
package psdi.util.logging;

import org.apache.log4j.helpers.FormattingInfo;
import org.apache.log4j.helpers.PatternConverter;
import org.apache.log4j.helpers.PatternParser;
import org.apache.log4j.spi.LoggingEvent;

import psdi.server.MXServer;

public class MaxPatternParser extends PatternParser
{
  static final char CORRERATION_CHAR = 'q';
  static final char SERVERNAME_CHAR = 's';
  static final char TENANT_CHAR = 'z';

  public MaxPatternParser(String pattern)
  {
    super(pattern);
  }

  /**
   * Create the {@link PatternConverter PatternConverter} associated with the
   * formattingInfo object and the chars accumulated in currentLiteral.
   * 
   * Handles the correlation id, server name and tenant characters and leaves
   * all others to the standard parser.
   */
  public void finalizeConverter(char c)
  {
    PatternConverter pc = null;

    
    if (c == CORRERATION_CHAR)
    {
      pc = new CorrerationIDPatternConverter(formattingInfo);
      // Clears the characters gathered for this conversion before adding the converter, so the
      // next literal segment starts empty.
      currentLiteral.setLength(0);
      addConverter(pc);
    }
    else if (c == SERVERNAME_CHAR)
    {
      pc = new ServerNamePatternConverter(formattingInfo);
      currentLiteral.setLength(0);
      addConverter(pc);
    }
    else if (c == TENANT_CHAR)
    {
      pc = new TenantIDPatternConverter(formattingInfo);
      currentLiteral.setLength(0);
      addConverter(pc);
    }
    else
    {
      super.finalizeConverter(c);
    }
  }

  private static class CorrerationIDPatternConverter extends PatternConverter
  {
    CorrerationIDPatternConverter(FormattingInfo formattingInfo)
    {
      super(formattingInfo);
    }

    public String convert(LoggingEvent event)
    {
      return MXCorrelator.getId();
    }
  }

  private static class ServerNamePatternConverter extends PatternConverter
  {
    ServerNamePatternConverter(FormattingInfo formattingInfo)
    {
      super(formattingInfo);
    }

    public String convert(LoggingEvent event)
    {
      try
      {
        // Any Throwable, such as the server not being available yet, yields "UNKNOWN" rather than
        // failing the log call.
        return MXServer.getMXServer().getName();
      }
      catch (Throwable t)
      {
        return "UNKNOWN";
      }
    }
  }
  
  private static class TenantIDPatternConverter extends PatternConverter
  {
    TenantIDPatternConverter(FormattingInfo formattingInfo)
    {
      super(formattingInfo);
    }

    public String convert(LoggingEvent event)
    {
      try
      {
        // String.valueOf turns a null tenant context into the text "null".
        return String.valueOf(MXServer.getTenantContext(false));
      }
      catch (Throwable t)
      {
        return "UNKNOWN";
      }
    }
  }
}
