/*
 * Holds the IPARM mode of a SET command, which is either unset or SERIAL or PARALLEL.
 */
package pjl.value;

public class Mode
{
  	private String value;

	/**
	 * The no-argument form leaves the mode unset, and SetCommand then leaves out the IPARM prefix.
	 */
	public Mode()
	{
		value = null;
	}

	private static boolean isValid(String value)
	{
		return value.equals("SERIAL") ||
		       value.equals("PARALLEL");
	}

	/**
	 * Returns false whenever this mode is unset, even if the other mode is also unset.
	 */
	public boolean equals(Object obj)
	{
		return isSet() && value.equals(((Mode) obj).getValue());
	}

	public String toString()
	{
		// An unset mode gives an empty string, so callers check isSet before printing the prefix.
		return (isSet()) ? value : "";
	}

  	/**
  	 * Any string other than the two modes throws IllegalArgumentException.
  	 */
  	public Mode(String value)
	{
		if (!isValid(value))
			throw new IllegalArgumentException("value is invalid");
		this.value = value;
	}

	public boolean isSet()
	{
		return value != null;
	}

	private String getValue()
	{
		return value;
	}
}
