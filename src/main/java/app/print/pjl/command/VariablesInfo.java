/*
 * Sends "@PJL INFO VARIABLES" followed by a newline.
 */
package app.print.pjl.command;

import pjl.value.Category;

public class VariablesInfo extends InfoCommand
{
	public VariablesInfo()
	{
		super(new Category("VARIABLES"));
	}
}
