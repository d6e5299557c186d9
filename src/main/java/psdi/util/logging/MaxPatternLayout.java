package psdi.util.logging;

import org.apache.log4j.PatternLayout;
import org.apache.log4j.helpers.PatternParser;

/**
 * Log4j layout whose parser adds the q, s and z conversion characters.
 */
public class MaxPatternLayout extends PatternLayout
{
  /**
   * Constructs a PatternLayout using the default pattern "%m%n", which just
   * produces the application supplied message.
   */
  public MaxPatternLayout()
  {
    this("%m%n");
  }

  /**
   * Constructs a PatternLayout using the supplied conversion pattern.
   */
  public MaxPatternLayout(String pattern)
  {
    super(pattern);
  }

  /**
   * Creates a MaxPatternParser for the supplied conversion pattern, falling
   * back to "%m%n" when no pattern is given.
   */
  public PatternParser createPatternParser(String pattern)
  {
    PatternParser pp;
    // A null pattern falls back to the same default as the no-argument constructor.
    if (pattern == null)
      pp = new MaxPatternParser("%m%n");
    else
      pp = new MaxPatternParser(pattern);

    return pp;
  }
}
