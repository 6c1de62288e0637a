/*
 * Builds a SET HOLDKEY command whose value is sanitized and then wrapped in double quotes.
 */
package app.print.pjl.command;

import pjl.value.Attribute;
import pjl.value.Mode;
import pjl.value.PjlUtil;
import pjl.value.Text;

public class HoldKey extends SetCommand
{
	public HoldKey(String value)
		throws IllegalArgumentException
	{
		this(value, null, null);
	}

	protected HoldKey(String value, Text lparm, Mode iparm)
		throws IllegalArgumentException
	{
		// Sanitizing before quoting turns an embedded quote into an asterisk, so it cannot end the
		// quoted value early.
		super(new Attribute("HOLDKEY", PjlUtil.quote(PjlUtil.sanitize(value))), lparm, iparm);
	}
}
