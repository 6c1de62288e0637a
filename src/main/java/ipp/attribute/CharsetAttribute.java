/*
 * Request charset attribute preset to the single value utf-8.
 */
package ipp.attribute;

public class CharsetAttribute extends CharsetListAttribute
{
	public CharsetAttribute()
	{
		super();
		addValue("utf-8");
	}
}
