/*
 * A SET command that adds no checks of its own to those of SetCommand.
 */
package app.print.pjl.command;

import pjl.value.Attribute;
import pjl.value.Mode;
import pjl.value.Text;

public class PlainSetCommand extends SetCommand
{
	protected PlainSetCommand(Attribute attribute, Text lparm, Mode iparm)
		throws IllegalArgumentException
	{
		super(attribute, lparm, iparm);
	}
}
