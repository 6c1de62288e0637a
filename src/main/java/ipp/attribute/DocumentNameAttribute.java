package ipp.attribute;

/**
 * Named document-name; value handling lives in TextWithoutLanguageAttribute.
 */
public class DocumentNameAttribute extends TextWithoutLanguageAttribute
{
	public DocumentNameAttribute()
	{
		super("document-name");
	}
}
