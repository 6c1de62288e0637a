package app.print.capabilities;

import android.content.Context;

import java.security.KeyStore;

/**
 * Loads, saves and creates a KeyStore for a Context; every operation may throw.
 */
public abstract class KeyStoreAccessor {

	/**
	 * Retrieves the key store.
	 * 
	 * @param context is the context in which this method is running.
	 * 
	 * @return the key store object.
	 */
	public abstract KeyStore loadKeyStore(Context context) throws Exception;

	public abstract void saveKeyStore(Context context, KeyStore store) throws Exception;

	public abstract void create(Context context) throws Exception;

}
