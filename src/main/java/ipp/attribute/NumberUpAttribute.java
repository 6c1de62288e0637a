package ipp.attribute;

/**
 * Only fixes the attribute name to "number-up".
 */
public class NumberUpAttribute extends IntegerAttribute {

	public NumberUpAttribute() {
		super("number-up");
	}

}
