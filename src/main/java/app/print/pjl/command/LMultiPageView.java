/*
 * Builds a SET LMULTIPAGEVIEW variable command; the value must be AUTO, LONGEDGE or SHORTEDGE.
 */
package app.print.pjl.command;

import pjl.value.Attribute;
import pjl.value.Mode;
import pjl.value.Text;

public class LMultiPageView extends VariableSetCommand
{
	public LMultiPageView(String value)
		throws IllegalArgumentException
	{
		this(value, null, null);
	}

	protected LMultiPageView(String value, Text lparm, Mode iparm)
		throws IllegalArgumentException
	{
		super(new Attribute("LMULTIPAGEVIEW", value), lparm, iparm);
		// The match is exact and case-sensitive, and it is checked after VariableSetCommand's name
		// and character rules.
		if (!value.equals("AUTO") &&
		    !value.equals("LONGEDGE") &&
		    !value.equals("SHORTEDGE"))
			throw new IllegalArgumentException("value is invalid");
	}
}
