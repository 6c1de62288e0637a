/*
 * Builds a SET PAPER command with no keyword list.
 */
package app.print.pjl.command;

import pjl.value.Attribute;
import pjl.value.Mode;
import pjl.value.Text;

public class Paper extends AlphaNumericSetCommand
{
	public Paper(String value)
		throws IllegalArgumentException
	{
		this(value, null, null);
	}

	protected Paper(String value, Text lparm, Mode iparm)
		throws IllegalArgumentException
	{
		// Only the parent's letters-and-digits rule applies, so "A4" is accepted and "A4 " is
		// rejected.
		super(new Attribute("PAPER", value), lparm, iparm);
	}
}
