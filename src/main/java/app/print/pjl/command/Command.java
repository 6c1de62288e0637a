package app.print.pjl.command;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * This class represents a PJL command.
 */
public abstract class Command
{
	private String name;

  	/**
	 * Constructs a Command object from the given command name.
	 *
	 * @throws IllegalArgumentException If the given command name is empty, contains a space, or is not
	 *                                  upper case.
	 */
	public Command(String name)
	{
		// A name must be non-empty, free of spaces and upper case. A null name throws
		// NullPointerException.
		if (name.length() == 0 || name.contains(" ") || !name.toUpperCase().equals(name))
			throw new IllegalArgumentException("commandName is invalid");
		this.name = name;
	}

  	/**
	 * Writes this Command object to the given OutputStream.
	 */
	public void writeTo(OutputStream out)
		throws IOException
	{
		// writeBytes keeps only the low 8 bits of each char, so text should already hold one char
		// per byte. The wrapper is not closed, so out stays open.
		new DataOutputStream(out).writeBytes(toString());
	}

  	/**
	 * Returns the String representation of this object.
	 *
   	 * @return Returns this Command object as a character sequence.
	 */
	public abstract String toString();
}
