/*
 * Builds a SET LCOLORMODEL variable command; the value must be CMYK, RGB or BLACK.
 */
package app.print.pjl.command;

import pjl.value.Attribute;
import pjl.value.Mode;
import pjl.value.Text;

public class LColorModel extends VariableSetCommand
{
	public LColorModel(String value)
		throws IllegalArgumentException
	{
		this(value, null, null);
	}

	protected LColorModel(String value, Text lparm, Mode iparm)
		throws IllegalArgumentException
	{
		super(new Attribute("LCOLORMODEL", value), lparm, iparm);
		// VariableSetCommand has already required the L prefix and a non-empty value of letters,
		// digits or quotes before this list is checked.
		if (!value.equals("CMYK") &&
		    !value.equals("RGB") &&
		    !value.equals("BLACK"))
			throw new IllegalArgumentException("value is invalid");
	}
}
