package app.print.pjl.command;

import pjl.value.Category;

/**
 * This class represents a "PJL INFO" command in PJL.
 */
public class InfoCommand extends Command
{
  	private Category category;

  	/**
	 * Constructs an InfoCommand object from the given category.
	 *
	 * @throws IllegalArgumentException If the given category is equal to null.
	 */
	protected InfoCommand(Category category)
		throws IllegalArgumentException
	{
		super("INFO");
		// This check follows super because the super call must come first. Category itself
		// guarantees a known value.
		if (category == null)
			throw new IllegalArgumentException("category is invalid");
		this.category = category;
	}

	/**
	 * Returns the String representation of this object.
	 *
   	 * @return Returns this Command object as a character sequence.
	 */
	public String toString()
	{
		// Example: "@PJL INFO VARIABLES\n". The line ends with LF only, with no CR.
		return "@PJL INFO " + category + "\n";
	}
}
