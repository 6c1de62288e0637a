/*
 * Collects commands in the order they are added and serialises the whole job into an in-memory
 * stream.
 */
package app.print.pjl;

import app.print.pjl.command.Command;
import app.print.pjl.command.UelCommand;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A PJL job: its commands between two Universal Exit Language commands.
 */
public class PjlJob
{
	private final List<Command> commands = new ArrayList<Command>();

	public void addCommand(Command command)
	{
		commands.add(command);
	}

	/**
	 * Every call rebuilds the bytes from the current list, so commands added later appear in the
	 * next stream; an empty job still yields the two UEL commands.
	 */
	public InputStream openStream() throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new UelCommand().writeTo(out);
		for (Command command : commands)
			command.writeTo(out);
		new UelCommand().writeTo(out);
		return new ByteArrayInputStream(out.toByteArray());
	}
}
