package pjl.response;

import java.io.IOException;
import java.io.InputStream;
import pjl.value.Mode;
import pjl.value.PjlUtil;
import pjl.value.Text;

/**
 * InquireResponse.  This class is used to represent an INQUIRE response.
 */
public class InquireResponse extends PjlResponse
{
	/**
	 * <lparm>
	 */
	private Text logicalParam;

	/** 
	 * <iparm>
	 */	
	private Mode integerParam;

	/**
	 * <variable>
	 */
	private String variable;

	/** 
	 * <value>
	 */
	private String value;

	/**
	 * InquireResponse constructor.
	 */
	protected InquireResponse ( )
    	throws IllegalArgumentException
	{
		super ( "INQUIRE" );

		this.logicalParam = new Text ( );
		this.integerParam = new Mode ( );
		this.variable = "";
		this.value = "";
	}

	public static InquireResponse parse (InputStream is) throws IOException
	{
		InquireResponse response = new InquireResponse();

		// Any failure, whether an invalid variable or value or a read error, is reported to the
		// caller as an IOException.
		try
		{
			String token = PjlUtil.readToken (is);
		
			// The parameter comes after the colon of an "LPARM:" or "IPARM:" prefix, and the
			// variable name is then the next token.
			if (token.startsWith ("LPARM"))
			{
				response.setLogicalParam (new Text (PjlUtil.nthToken (token, 2, ":")));
				response.setVariable (PjlUtil.readToken (is));
			}
			else if (token.startsWith ("IPARM"))
			{
				response.setIntegerParam (new Mode (PjlUtil.nthToken (token, 2, ":")));
				response.setVariable (PjlUtil.readToken (is));
			}
			else
			{
				response.setVariable (token);
			}

			// get value
			response.setValue (PjlUtil.readToken (is));

			PjlUtil.skipPage(is);
		}
		catch (Exception e)
		{
			throw (e instanceof IOException) ? (IOException) e
				: new IOException ("invalid INQUIRE response", e);
		}

		return response;
	}
	
	/**
	 * setVariable() method.
	 */
	private void setVariable (String variable) throws IllegalArgumentException
	{
		// A name must be non-empty, have no spaces and already be upper case; "COPIES" passes,
		// "Copies" fails.
		if (variable.length() == 0 || variable.contains (" ") ||
		    !variable.toUpperCase().equals (variable))
		{
			throw new IllegalArgumentException ("variable is invalid");
		}
		this.variable = variable;
	}
	
	/**
	 * setValue() method.
	 */
	private void setValue (String value) throws IllegalArgumentException
	{	
		// A value needs only to be non-empty and free of spaces, and its case is kept.
		if (value.length() == 0 || value.contains (" "))
		{
			throw new IllegalArgumentException ("value is invalid");
		}
		this.value = value;
	}

	/**
	 * setLogicalParam() method
	 */  
	private void setLogicalParam (Text lparm)
	{
		this.logicalParam = lparm;
	}

	/**
	 * setIntegerParam() method.
	 */
	private void setIntegerParam (Mode iparm)
	{
		this.integerParam = iparm;
	}

}
