/*
 * Builds a SET MANUALFEED command that accepts only ON or OFF.
 */
package app.print.pjl.command;

import pjl.value.Attribute;
import pjl.value.Mode;
import pjl.value.Text;

public class ManualFeed extends AlphaNumericSetCommand
{
	public ManualFeed(String value)
		throws IllegalArgumentException
	{
		this(value, null, null);
	}

	protected ManualFeed(String value, Text lparm, Mode iparm)
		throws IllegalArgumentException
	{
		super(new Attribute("MANUALFEED", value), lparm, iparm);
		// These two exact keywords are checked after the parent's letters-and-digits regex has
		// passed.
		if (!value.equals("ON") && !value.equals("OFF"))
			throw new IllegalArgumentException("value is invalid");
	}
}
