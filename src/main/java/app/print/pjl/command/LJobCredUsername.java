/*
 * Builds a SET LJOBCREDUSERNAME variable command whose value is wrapped in quotes but not
 * sanitized.
 */
package app.print.pjl.command;

import pjl.value.Attribute;
import pjl.value.Mode;
import pjl.value.PjlUtil;
import pjl.value.Text;

public class LJobCredUsername extends VariableSetCommand
{
	public LJobCredUsername(String value)
		throws IllegalArgumentException
	{
		this(value, null, null);
	}

	public LJobCredUsername(String value, Text lparm, Mode iparm)
		throws IllegalArgumentException
	{
		// VariableSetCommand then rejects any character other than letters, digits and quotes, so
		// a value such as "john doe" throws.
		super(new Attribute("LJOBCREDUSERNAME", PjlUtil.quote(value)), lparm, iparm);
	}
}
