/*
 * Builds a SET HOLD command from one of four keywords.
 */
package app.print.pjl.command;

import pjl.value.Attribute;
import pjl.value.Mode;
import pjl.value.Text;

public class Hold extends AlphaNumericSetCommand
{
	public Hold(String value)
		throws IllegalArgumentException
	{
		this(value, null, null);
	}

	protected Hold(String value, Text lparm, Mode iparm)
		throws IllegalArgumentException
	{
		super(new Attribute("HOLD", value), lparm, iparm);
		// The match is exact and case-sensitive, so "on" fails here even though it passed the
		// parent's letters-and-digits check.
		if (!value.equals("OFF") &&
		    !value.equals("ON") &&
		    !value.equals("PROOF") &&
		    !value.equals("STORE"))
			throw new IllegalArgumentException("value is invalid");
	}
}
