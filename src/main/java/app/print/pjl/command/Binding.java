/*
 * Builds a SET BINDING command from one of three keywords.
 */
package app.print.pjl.command;

import pjl.value.Attribute;
import pjl.value.Mode;
import pjl.value.Text;

public class Binding extends AlphaNumericSetCommand
{
	public Binding(String value)
		throws IllegalArgumentException
	{
		this(value, null, null);
	}

	protected Binding(String value, Text lparm, Mode iparm)
		throws IllegalArgumentException
	{
		super(new Attribute("BINDING", value), lparm, iparm);
		// This runs after the parent's letters-and-digits check, so "AB-1" fails there, while
		// "TOP" passes that check but fails here.
		if (!value.equals("LONGEDGE") &&
		    !value.equals("SHORTEDGE") &&
		    !value.equals("PRINTER"))
			throw new IllegalArgumentException("value is invalid");
	}
}
