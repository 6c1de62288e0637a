/*
 * Builds a SET COPIES command; Attribute turns the int into its decimal text, and no range check
 * is made, so 0 or -3 are accepted.
 */
package app.print.pjl.command;

import pjl.value.Attribute;
import pjl.value.Mode;
import pjl.value.Text;

public class Copies extends PlainSetCommand
{
	public Copies(int value)
		throws IllegalArgumentException
	{
		this(value, null, null);
	}

	protected Copies(int value, Text lparm, Mode iparm)
		throws IllegalArgumentException
	{
		super(new Attribute("COPIES", value), lparm, iparm);
	}
}
