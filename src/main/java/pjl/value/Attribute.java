package pjl.value;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents an attribute in PJL.
 */

public class Attribute
{
	protected String name;
	protected String value;
	protected String type;
	protected Text   lparm;
	protected Mode   iparm;
	/**
	 * Every constructor creates this list, so getValues never returns null. getValues returns the
	 * list itself, so changes through it affect this attribute.
	 */
	protected ArrayList<String> values;

  	/**
	 * Constructs an Attribute object with the given name and no value.
	 */
	public Attribute(String name)
	{
		// Every constructor funnels into the three-argument one, so the name and type checks
		// always run.
		this(name, null, "UNKNOWN");
	}

	public void setLparm(Text l) {
		lparm = l;
	}

	public String getValue() { return value; }
	public String getType()  { return type;  }

	public boolean equals(Object obj)
	{
		// Equality is by name only. Value and type are ignored.
		if (name.equals(((Attribute) obj).getName()))
			return true;
		else
			return false;
	}

	public String toString()
	{
		// Without a value only the name is printed. Example: "COPIES" versus "COPIES=2".
		return hasValue() ? name + "=" + value : name;
	}

  	/**
	 * Constructs an Attribute object with the given name and integer value.
	 *
	 * @throws IllegalArgumentException If the given name is empty or contains a space.
	 */
	public Attribute(String name, int value)
	{
		// The int is converted to decimal text. Example: -3 becomes "-3".
		this(name, String.valueOf(value), "UNKNOWN");
	}

	public void setIparm(Mode i) {
		iparm = i;
	}


  	/**
	 * Constructs an Attribute object with the given name and value.
	 *
	 * @throws IllegalArgumentException If the given name is empty or contains a space.
	 */
	public Attribute(String name, String value)
	{
		this(name, value, "UNKNOWN");
	}

	public void addValue(String v) {
		values.add(v);
	}

  	/**
	 * Constructs an Attribute object with the given name.
	 *
	 * @throws IllegalArgumentException If the given name or types is not valid.
	 */
	public Attribute(String name, String value, String valueType)
	{
		// Only spaces are rejected and case is not checked. A null name throws
		// NullPointerException. The value may be null.
		if (name.length() == 0 || name.contains(" "))
			throw new IllegalArgumentException("name is invalid");
		if (!isValidType(valueType))
			throw new IllegalArgumentException("valueType is invalid");
		this.name  = name;
		this.value = value;
		this.type  = valueType;
		// lparm and iparm start unset instead of null, so isSet can be called on them directly.
		this.lparm = new Text();
		this.iparm = new Mode();
		this.values = new ArrayList<String>();
	}

	public boolean hasValue() {
		return value != null;
	}

  	/**
	 * Checks to see if the given string is a valid Attribute value type.
	 */
	public static boolean isValidType(String value)
	{
		// Type names are exact and case-sensitive. "QUOTED STRING" contains a space.
		return value.equals("UNKNOWN") ||
		       value.equals("RANGE") ||
		       value.equals("ENUMERATED") ||
		       value.equals("QUOTED STRING") ||
		       value.equals("STRING");
	}

	 /**
	 * Returns this Attribute's name.
	 *
	 * @return This object's name as a character sequence.
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Returns the enumerated values of this Attribute, if known.
	 *
	 * @return This object's values as a list of character sequences.
	 */
	public List<String> getValues()
	{
		return values;
	}

}
