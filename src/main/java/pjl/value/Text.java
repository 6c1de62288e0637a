package pjl.value;

/**
 * This class represents the LPARM(Text) value in PJL.
 *
 */

public class Text
{
  	/**
  	 * Null means never set. toString then yields the empty string and equals returns false.
  	 */
  	private String value;

	/**
	 * Constructs a Text object which has a value of never set.
	 */
	public Text()
	{
		value = null;
	}

	public boolean isSet()
	{
		return value != null;
	}

	public boolean equals(Object obj)
	{
		return isSet() && value.equals(((Text) obj).getValue());
	}

	public String toString()
	{
		return (isSet()) ? value : "";
	}

	private String getValue()
	{
		return value;
	}

  	/**
	 * Constructs a Text object with the given character sequence set as the value.
	 */
	public Text(String value)
	{
		if (!isValid(value))
			throw new IllegalArgumentException("value is invalid");
		this.value = value;
	}

	/**
	 * Accepts any string, including null, so Text(null) produces an unset value.
	 */
	private static boolean isValid(String value)
	{
		return true;
	}
}
