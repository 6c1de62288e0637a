package pjl.value;

/**
 * The category for a "PJL INFO" command.
 *
 */

public class Category
{
	/**
	 * Always one of the eight known categories, because the constructor rejects everything else.
	 * In this class the empty-string branch of toString is never reached.
	 */
	private String value;

	/**
	 * Constructs a Category object.  The given string must be one of the following constants: ID, CONFIG,
	 * FILESYS, MEMORY, PAGECOUNT, STATUS, VARIABLES, USTATUS.
	 *
	 * @throws IllegalArgumentException If the given string is not one of the known categories.
	 */
	public Category(String value)
	{
		// Validation happens before assignment, so a rejected string is never stored.
		if (!isValid(value))
			throw new IllegalArgumentException("value is invalid");
		this.value = value;
	}

	/**
	 * Checks to see if the given value is one of the known categories.
	 */
	private static boolean isValid(String value)
	{
		// The match is exact and case-sensitive, so "id" or " ID" is rejected. A null argument
		// throws NullPointerException, not IllegalArgumentException.
		return value.equals("ID") ||
		       value.equals("CONFIG") ||
		       value.equals("FILESYS") ||
		       value.equals("MEMORY") ||
		       value.equals("PAGECOUNT") ||
		       value.equals("STATUS") ||
		       value.equals("VARIABLES") ||
		       value.equals("USTATUS");
	}

	/**
	 * Checks this object to see if it is equal to another object.
	 *
	 * @return True if this object has a value and the other Category has an identical value.  False otherwise.
	 */
	public boolean equals(Object obj)
	{
		return isSet() && value.equals(((Category) obj).getValue());
	}

	/**
	 * Returns the String representation of this object.
	 *
	 * @return Returns the value of this Category object.  If this object has a value of never set, then this
	 *         method returns the empty string.
	 */
	public String toString()
	{
		return (isSet()) ? value : "";
	}

	/**
	 * Checks to see if this object has a value.
	 *
	 * @return True if this object has a value set.
	 */
	private boolean isSet()
	{
		return value != null;
	}

	/**
	 * Returns the category.
	 *
	 * @return The character sequence that is the category.
	 */
	public String getValue()
	{
		return value;
	}
}
