/*
 * A SET command for names that begin with L; it rejects other names and any value that is not
 * letters, digits or quotes.
 */
package app.print.pjl.command;

import pjl.value.Attribute;
import pjl.value.Mode;
import pjl.value.Text;

public class VariableSetCommand extends SetCommand
{
	protected VariableSetCommand(Attribute attribute, Text lparm, Mode iparm)
		throws IllegalArgumentException
	{
		super(attribute, lparm, iparm);
		if (!attribute.getName().startsWith("L"))
			throw new IllegalArgumentException("variable is invalid");
		// The + rejects an empty value, and allowing the quote character lets quoted values such
		// as "\"abc\"" pass.
		if (!attribute.getValue().matches("^[a-zA-Z0-9\"]+$"))
			throw new IllegalArgumentException("value is invalid");
	}
}
