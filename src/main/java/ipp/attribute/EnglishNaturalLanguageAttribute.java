/*
 * Builds the attributes-natural-language attribute with one preset value, en-us.
 */
package ipp.attribute;

public class EnglishNaturalLanguageAttribute extends NaturalLanguageAttribute {

	public EnglishNaturalLanguageAttribute() {
		super();
		addValue("en-us"); // US English supported.
	}

}
