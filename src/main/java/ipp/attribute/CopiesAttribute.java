/*
 * Integer attribute named copies, starting with no values to encode.
 */
package ipp.attribute;

public class CopiesAttribute extends IntegerAttribute
{
	public CopiesAttribute()
	{
		super("copies");
	}
}
