/*
 * Builds a SET LDUPLICATEHELDJOBS variable command; the value must be SAVE or DELETE.
 */
package app.print.pjl.command;

import pjl.value.Attribute;
import pjl.value.Mode;
import pjl.value.Text;

public class LDuplicateHeldJobs extends VariableSetCommand
{
	public LDuplicateHeldJobs(String value)
		throws IllegalArgumentException
	{
		this(value, null, null);
	}

	protected LDuplicateHeldJobs(String value, Text lparm, Mode iparm)
		throws IllegalArgumentException
	{
		super(new Attribute("LDUPLICATEHELDJOBS", value), lparm, iparm);
		// This runs after VariableSetCommand's name and character checks, so only the two exact
		// keywords get through.
		if (!value.equals("SAVE") &&
		    !value.equals("DELETE"))
			throw new IllegalArgumentException("value is invalid");
	}
}
