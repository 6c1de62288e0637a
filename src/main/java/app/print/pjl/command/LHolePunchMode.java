/*
 * Builds a SET LHOLEPUNCHMODE variable command for two to six holes.
 */
package app.print.pjl.command;

import pjl.value.Attribute;
import pjl.value.Mode;
import pjl.value.Text;

public class LHolePunchMode extends VariableSetCommand
{
	public LHolePunchMode(String value)
		throws IllegalArgumentException
	{
		this(value, null, null);
	}

	protected LHolePunchMode(String value, Text lparm, Mode iparm)
		throws IllegalArgumentException
	{
		super(new Attribute("LHOLEPUNCHMODE", value), lparm, iparm);
		// Values such as "2HOLE" pass the parent's letters-and-digits rule, and this list then
		// narrows them to exactly 2HOLE through 6HOLE.
		if (!value.equals("2HOLE") &&
		    !value.equals("3HOLE") &&
			!value.equals("4HOLE") &&
		    !value.equals("5HOLE") &&
			!value.equals("6HOLE"))
			throw new IllegalArgumentException("value is invalid");
	}
}
