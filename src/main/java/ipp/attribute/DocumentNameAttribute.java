package ipp.attribute;

/**
 * Named document-name; value handling lives in CharsetAttribute2.
 */
public class DocumentNameAttribute extends CharsetAttribute2
{
	public DocumentNameAttribute()
	{
		super("document-name");
	}
}
