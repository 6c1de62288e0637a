/*
 * A SET command whose attribute value may hold only ASCII letters and digits; the check runs after
 * SetCommand has stored the fields.
 */
package app.print.pjl.command;

import pjl.value.Attribute;
import pjl.value.Mode;
import pjl.value.Text;

public class AlphaNumericSetCommand extends SetCommand
{
	protected AlphaNumericSetCommand(Attribute attribute, Text lparm, Mode iparm)
		throws IllegalArgumentException
	{
		super(attribute, lparm, iparm);
		// The * lets an empty value pass.
		if (!attribute.getValue().matches("^[a-zA-Z0-9]*$"))
			throw new IllegalArgumentException("value is invalid");
	}
}
