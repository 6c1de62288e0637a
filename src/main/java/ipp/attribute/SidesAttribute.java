/*
 * Keyword list named sides, which encodes nothing until a value is added.
 */
package ipp.attribute;

public class SidesAttribute extends KeywordListAttribute
{
	public SidesAttribute()
	{
		super("sides");
	}
}
