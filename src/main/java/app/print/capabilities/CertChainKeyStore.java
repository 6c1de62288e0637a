/*
 * Keeps a Java KeyStore in a file under the app's files directory, and records that file's path in
 * the certchain column of the service's content-provider row. Loading and saving both look up the
 * path first. If none is recorded, they create and record a randomly named one. The file's name
 * doubles as the keystore password. create clears the service's credentials, turns off cloud
 * services and print release in the stored capabilities, and then loads the keystore so that a
 * path is recorded.
 */
package app.print.capabilities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import app.cloud.datacenter.TokenVault;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.util.UUID;

public class CertChainKeyStore extends KeyStoreAccessor {
		
	private LspsaasService service = null;			
	
	public CertChainKeyStore(LspsaasService service) {
		this.service = service;
	}
	
	@Override
	public void create(Context context) throws Exception
	{
		// Loads first so that update writes back freshly read values for every column, changing
		// only cloud services and print release. update throws unless exactly one row changes.
		TokenVault.removeCredentials(context, service.getServiceUri(context));		
		TokenVault.renameServiceEntries(context);
		
		//force column refresh		
		service.getBinder().load(context);
		service.getCapabilities().getEditor().setCloudServices(false);
		service.getCapabilities().getEditor().setPrintRelease(false);		
		service.getBinder().update(context);
		//force cert chain creation
		loadKeyStore(context);
	}
	
	@Override
	public KeyStore loadKeyStore(Context context) throws Exception
	{
		KeyStore keyStore = null;		
		File certFile = getCertFile(context);
		keyStore = readKeyStore(context, certFile);		
		return keyStore;
	}
	
	@Override
	public void saveKeyStore(Context context, KeyStore keyStore) throws Exception
	{	
		// Resolves the path the same way loading does, so saving before any load still records a
		// new path first.
		File target = getCertFile(context);		
		//create the file if does not exist
		FileOutputStream out = new FileOutputStream(target);		
		//store the certificates
		keyStore.store(out,target.getName().toCharArray());		
		// The store call above uses the file name as the password, as readKeyStore does, so the
		// recorded path's name must stay the same between save and load.
		out.close();			
	}
	
	private File getCertFile(Context context) throws Exception {		
	    String certChain=getCertChain(context);
	
	    if (TextUtils.isEmpty(certChain)){
	        // No path is recorded yet, so this picks a random UUID file name inside the app's
	        // files directory and writes that path to the provider.
	        certChain=new File(context.getFilesDir(),UUID.randomUUID().toString()).getPath();
	        storeCertChain(context,certChain);
	        // Reads the path back so the returned File matches what the provider now holds.
	        certChain=getCertChain(context);
	    }

	    return  new File(certChain);

	}

	private KeyStore readKeyStore(Context context, File certChain) throws Exception {		
	    KeyStore certificate=KeyStore.getInstance(KeyStore.getDefaultType());
	
	    if (certChain.exists()){
		    FileInputStream in=new FileInputStream(certChain);
		    certificate.load(in, certChain.getName().toCharArray());
		    in.close();
	    }else {
		    // With no file yet, a null stream makes KeyStore start empty; nothing reaches disk
		    // until saveKeyStore.
		    certificate.load(null, certChain.getName().toCharArray());
	    }
	
	    return certificate;
	}

	private String getCertChain(Context context){
	    Uri target=service.getServiceUri(context);
	    Cursor cur=context.getContentResolver().query(target, new String[]{
                "certchain"}, null, null, null);
        String certChain="";
        if (cur!=null){
            // Takes the last row if several come back; a null cursor or no rows leaves the empty
            // string, which getCertFile treats as no path.
            if (cur.moveToLast())
            {
                certChain=cur.getString(cur.getColumnIndex("certchain"));
            }
            cur.close();
        }
	    return certChain;
	}

	private void storeCertChain(Context context, String certChain) throws Exception {
	    Uri target=service.getServiceUri(context);
	    ContentValues set=new ContentValues();
	    set.put("certchain", certChain);
        // The update has no selection and must change exactly one row, otherwise a bare Exception
        // is thrown and the new path is not used.
        if (1!=context.getContentResolver().update(target, set, null, null)){
            throw new Exception();
        }
	}
}
