/*
 * Builds a SET LMULTIPAGEPRINT variable command that selects OFF or a number of pages per sheet.
 */
package app.print.pjl.command;

import pjl.value.Attribute;
import pjl.value.Mode;
import pjl.value.Text;

public class LMultiPagePrint extends VariableSetCommand
{
	public LMultiPagePrint(String value)
		throws IllegalArgumentException
	{
		this(value, null, null);
	}

	protected LMultiPagePrint(String value, Text lparm, Mode iparm)
		throws IllegalArgumentException
	{
		super(new Attribute("LMULTIPAGEPRINT", value), lparm, iparm);
		// Only OFF, 2UP, 3UP, 4UP, 6UP, 9UP, 12UP and 16UP are accepted, so "5UP" passes the
		// parent's character check but throws here.
		if (!value.equals("OFF")   &&
		    !value.equals("2UP")   &&
		    !value.equals("3UP")   &&
		    !value.equals("4UP")   &&
		    !value.equals("6UP") &&
		    !value.equals("9UP")   &&
		    !value.equals("12UP")  &&
			!value.equals("16UP"))
			throw new IllegalArgumentException("value is invalid");
	}
}
