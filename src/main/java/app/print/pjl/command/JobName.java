/*
 * Builds a SET JOBNAME command from free text.
 */
package app.print.pjl.command;

import pjl.value.Attribute;
import pjl.value.Mode;
import pjl.value.PjlUtil;
import pjl.value.Text;

public class JobName extends SetCommand
{
	public JobName(String value)
		throws IllegalArgumentException
	{
		this(value, null, null);
	}

	protected JobName(String value, Text lparm, Mode iparm)
		throws IllegalArgumentException
	{
		// The value is sanitized, then its UTF-8 bytes are read back as Latin-1 characters, then
		// it is quoted; a two-byte character therefore becomes two characters.
		super(new Attribute("JOBNAME", PjlUtil.quote(PjlUtil.toLatin1(PjlUtil.sanitize(value)))), lparm, iparm);
	}
}
