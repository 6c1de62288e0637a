/*
 * Builds a SET LPUNCH variable command that accepts only ON or OFF.
 */
package app.print.pjl.command;

import pjl.value.Attribute;
import pjl.value.Mode;
import pjl.value.Text;

public class LPunch extends VariableSetCommand
{
	public LPunch(String value)
		throws IllegalArgumentException
	{
		this(value, null, null);
	}

	protected LPunch(String value, Text lparm, Mode iparm)
		throws IllegalArgumentException
	{
		super(new Attribute("LPUNCH", value), lparm, iparm);
		// This runs after VariableSetCommand has required the L prefix and a value made of
		// letters, digits or quotes.
		if (!value.equals("ON") && !value.equals("OFF"))
			throw new IllegalArgumentException("value is invalid");
	}
}
