package app.print.pjl.command;

/**
 * This class represents a Universal Exit Command in PJL.
 */
public class UelCommand extends Command
{
	public UelCommand()
	{
		super("UEL");
	}

	public String toString()
	{
		// Written verbatim, with no "@PJL" prefix and no newline. The name "UEL" does not appear
		// in the output.
		return "\033%-12345X";
	}
}
