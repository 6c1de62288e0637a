/*
 * Builds a SET LPAPERSOURCE command; it checks the value with the letters-and-digits rule rather
 * than the L-prefixed variable rule.
 */
package app.print.pjl.command;

import pjl.value.Attribute;
import pjl.value.Mode;
import pjl.value.Text;

public class LPaperSource extends AlphaNumericSetCommand
{
	public LPaperSource(String value)
		throws IllegalArgumentException
	{
		this(value, null, null);
	}

	protected LPaperSource(String value, Text lparm, Mode iparm)
		throws IllegalArgumentException
	{
		super(new Attribute("LPAPERSOURCE", value), lparm, iparm);
		// Only the multipurpose feeder, the two manual keywords and TRAY1 to TRAY5 are accepted,
		// so "TRAY6" passes the parent's regex but throws here.
		if (!value.equals("MPFEEDER") &&
		    !value.equals("MANUALPAPER") &&
		    !value.equals("MANUALENVELOPE") &&
		    !value.equals("TRAY1") &&
		    !value.equals("TRAY2") &&
		    !value.equals("TRAY3") &&
			!value.equals("TRAY4") &&
			!value.equals("TRAY5"))

			throw new IllegalArgumentException("value is invalid");
	}
}
