/*
 * Name attribute called requesting-user-name, created empty or holding the one given user name.
 */
package ipp.attribute;

public class RequestingUserNameAttribute extends NameWithoutLanguageAttribute
{
	public RequestingUserNameAttribute()
	{	
		super("requesting-user-name");
	}

	public RequestingUserNameAttribute(String valueString)
	{
		super("requesting-user-name");
		addValue(valueString);
	}
}
