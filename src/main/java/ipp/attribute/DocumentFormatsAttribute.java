/*
 * Keyword list with an empty name, preset to two fixed keyword values.
 */
package ipp.attribute;

public class DocumentFormatsAttribute extends KeywordListAttribute
{
	public DocumentFormatsAttribute()
	{
		super("");

		addValue("dranotia.com-document-format-supported");
		addValue("document-format-supported");
	}
}
