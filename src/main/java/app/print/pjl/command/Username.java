/*
 * Builds a SET USERNAME command from free text that is cleaned up rather than rejected.
 */
package app.print.pjl.command;

import pjl.value.Attribute;
import pjl.value.Mode;
import pjl.value.PjlUtil;
import pjl.value.Text;

public class Username extends SetCommand
{
	public Username(String value)
		throws IllegalArgumentException
	{
		this(value, null, null);
	}

  /**
   * Despite its name, this method only transforms the value and never rejects it: it trims,
   * sanitizes, re-encodes and quotes, so "  bob " becomes "\"bob\"".
   */
  private static String isValid(String value) {
    return PjlUtil.quote(PjlUtil.toLatin1(PjlUtil.sanitize(value.trim())));
  }

	protected Username(String value, Text lparm, Mode iparm)
		throws IllegalArgumentException
	{
		super(new Attribute("USERNAME", isValid(value)), lparm, iparm);
	}
}
