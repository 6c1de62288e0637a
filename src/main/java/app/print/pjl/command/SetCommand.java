package app.print.pjl.command;

import pjl.value.Attribute;
import pjl.value.Mode;
import pjl.value.Text;

/**
 * This class represents a "PJL SET" command in PJL.
 */

public class SetCommand extends Command
{
	private Attribute		attribute;
	private Text			lparm;
	private Mode			iparm;

	/**
	 * Constructs a SetCommand object.
	 */
	protected SetCommand(Attribute attribute, Text lparm, Mode iparm)
		throws IllegalArgumentException
	{
		super("SET");
		this.attribute = attribute;
		// Null arguments become unset values, so toString needs no null checks.
		this.lparm     = (lparm != null) ? lparm : new Text();
		this.iparm     = (iparm != null) ? iparm : new Mode();
	}

	/**
	 * Returns the String representation of SetCommand object.
	 */
	public String toString()
	{
		// Example: "@PJL SET LPARM:PCL COPIES=2\n". The attribute's own lparm and iparm are not
		// used here.
		return "@PJL SET "
		+ ((lparm.isSet()) ? "LPARM:" + lparm + " " : "")
		+ ((iparm.isSet()) ? "IPARM:" + iparm + " " : "")
		+ attribute.getName() + "=" + attribute.getValue() + "\n";
	}
}
