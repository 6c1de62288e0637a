/*
 * Builds a SET HOLDTYPE command that accepts only PUBLIC or PRIVATE.
 */
package app.print.pjl.command;

import pjl.value.Attribute;
import pjl.value.Mode;
import pjl.value.Text;

public class HoldType extends AlphaNumericSetCommand
{
	public HoldType(String value)
		throws IllegalArgumentException
	{
		this(value, null, null);
	}

	protected HoldType(String value, Text lparm, Mode iparm)
		throws IllegalArgumentException
	{
		super(new Attribute("HOLDTYPE", value), lparm, iparm);
		// These exact, case-sensitive keywords are checked after the parent's letters-and-digits
		// rule has passed.
		if (!value.equals("PUBLIC") &&
		    !value.equals("PRIVATE"))
			throw new IllegalArgumentException("value is invalid");
	}
}
