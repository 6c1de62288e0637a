/*
 * Builds a SET OUTBIN command for the upper bin or one of nine optional bins.
 */
package app.print.pjl.command;

import pjl.value.Attribute;
import pjl.value.Mode;
import pjl.value.Text;

public class OutBin extends PlainSetCommand
{
	public OutBin(String value)
		throws IllegalArgumentException
	{
		this(value, null, null);
	}

	protected OutBin(String value, Text lparm, Mode iparm)
		throws IllegalArgumentException
	{
		super(new Attribute("OUTBIN", value), lparm, iparm);
		// PlainSetCommand adds no character rule, so this list is the only check. The match is
		// exact and case-sensitive, so "upper" or "OPTIONALOUTBIN10" throws
		// IllegalArgumentException.
		if (!value.equals("UPPER") &&
                    !value.equals("OPTIONALOUTBIN1") &&
                    !value.equals("OPTIONALOUTBIN2") &&
                    !value.equals("OPTIONALOUTBIN3") &&
                    !value.equals("OPTIONALOUTBIN4") &&
                    !value.equals("OPTIONALOUTBIN5") &&
                    !value.equals("OPTIONALOUTBIN6") &&
                    !value.equals("OPTIONALOUTBIN7") &&
                    !value.equals("OPTIONALOUTBIN8") &&
                    !value.equals("OPTIONALOUTBIN9"))

			throw new IllegalArgumentException("value is invalid");
	}
}
