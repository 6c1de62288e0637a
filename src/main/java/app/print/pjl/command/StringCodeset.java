/*
 * Builds a SET STRINGCODESET command whose value is passed through unchecked, unquoted and
 * unsanitized.
 */
package app.print.pjl.command;

import pjl.value.Attribute;
import pjl.value.Mode;
import pjl.value.Text;

public class StringCodeset extends SetCommand
{
	public StringCodeset(String value)
		throws IllegalArgumentException
	{
		this(value, null, null);
	}

	protected StringCodeset(String value, Text lparm, Mode iparm)
		throws IllegalArgumentException
	{
		super(new Attribute("STRINGCODESET", value), lparm, iparm);
	}
}
