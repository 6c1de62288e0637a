/*
 * Builds a SET LMULTIPAGEBORDER variable command; the value must be NONE or SOLID.
 */
package app.print.pjl.command;

import pjl.value.Attribute;
import pjl.value.Mode;
import pjl.value.Text;

public class LMultiPageBorder extends VariableSetCommand
{
	public LMultiPageBorder(String value)
		throws IllegalArgumentException
	{
		this(value, null, null);
	}

	protected LMultiPageBorder(String value, Text lparm, Mode iparm)
		throws IllegalArgumentException
	{
		super(new Attribute("LMULTIPAGEBORDER", value), lparm, iparm);
		// This runs after VariableSetCommand's L-prefix and character checks, and the match is
		// case-sensitive.
		if (!value.equals("NONE") &&
		    !value.equals("SOLID"))
			throw new IllegalArgumentException("value is invalid");
	}
}
