/*
 * Name-with-language attribute created under the fixed name job-name.
 */
package ipp.attribute;

public class JobNameAttribute extends NameWithLanguageAttribute {

	public JobNameAttribute() {
		super("job-name");
	}

}
