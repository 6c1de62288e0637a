/*
 * Builds a SET QTY command; the int becomes decimal text, with no range check.
 */
package app.print.pjl.command;

import pjl.value.Attribute;
import pjl.value.Mode;
import pjl.value.Text;

public class Qty extends PlainSetCommand
{
	public Qty(int value)
		throws IllegalArgumentException
	{
		this(value, null, null);
	}

	protected Qty(int value, Text lparm, Mode iparm)
		throws IllegalArgumentException
	{
		super(new Attribute("QTY", value), lparm, iparm);
	}
}
