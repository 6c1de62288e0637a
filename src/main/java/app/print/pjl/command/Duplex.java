/*
 * Builds a SET DUPLEX command that accepts only ON or OFF.
 */
package app.print.pjl.command;

import pjl.value.Attribute;
import pjl.value.Mode;
import pjl.value.Text;

public class Duplex extends AlphaNumericSetCommand
{
	public Duplex(String value)
		throws IllegalArgumentException
	{
		this(value, null, null);
	}

	protected Duplex(String value, Text lparm, Mode iparm)
		throws IllegalArgumentException
	{
		super(new Attribute("DUPLEX", value), lparm, iparm);
		// The parent has already checked for letters and digits, so this narrows the value to the
		// two keywords.
		if (!value.equals("ON") && !value.equals("OFF"))
			throw new IllegalArgumentException("value is invalid");
	}
}
