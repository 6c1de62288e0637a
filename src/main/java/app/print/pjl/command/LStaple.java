/*
 * Builds a SET LSTAPLE variable command with no keyword list, so "TOPLEFT" is accepted and "TOP
 * LEFT" is rejected by VariableSetCommand.
 */
package app.print.pjl.command;

import pjl.value.Attribute;
import pjl.value.Mode;
import pjl.value.Text;

public class LStaple extends VariableSetCommand
{
	public LStaple(String value)
			throws IllegalArgumentException
	{
		this(value, null, null);
	}

	protected LStaple(String value, Text lparm, Mode iparm)
			throws IllegalArgumentException
	{
		super(new Attribute("LSTAPLE", value), lparm, iparm);
	}
}
