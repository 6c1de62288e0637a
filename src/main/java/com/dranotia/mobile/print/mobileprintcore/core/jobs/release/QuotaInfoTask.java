/*
 * Retrieves quota information for a user from an on-premise or SaaS provider and returns it in a
 * Bundle. doInBackground reads the provider from the input Bundle under "PROVIDER", sends a
 * GetQuotas request through a configured PrintServiceSession, and stores the raw reply wrapped in
 * a QuotaInfo under "KEY_QUOTAINFO". Any exception is kept and passed to the Callback along with
 * the Bundle, which then lacks the quota entry.
 */
package com.dranotia.mobile.print.mobileprintcore.core.jobs.release;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import app.cloud.datacenter.ActivityHost;
import app.cloud.datacenter.AppSettings;
import app.cloud.datacenter.PrintServiceSession;
import app.print.capabilities.LspsaasService;
import app.print.capabilities.Provider;
import app.print.request.GetQuotas;
import print.quota.QuotaInfo;

public class QuotaInfoTask extends AsyncTask<Bundle, Integer, Bundle> {
	
	private Context context = null;
	
	private Callback callback = null;
	/**
	 * Set only by doInBackground; null means no exception was caught.
	 */
	private Exception error;
	private String userId = null;
	
	public interface Callback {
		void onResult(final Bundle b, Exception error);
	}

	public QuotaInfoTask(Context context){
		this.context = context;
	}
	
	public synchronized void setCallback(Callback callback){
		this.callback = callback;
	}
	
	public synchronized void clearCallback(){
		this.callback = null;
	}

	
	@Override
	protected Bundle doInBackground(Bundle... bundles) {
		
		LspsaasService provider = bundles[0].getParcelable("PROVIDER");
		Bundle b = new Bundle();
		try{

			PrintServiceSession session = new PrintServiceSession(context,provider);
			AppSettings settings = AppSettings.getInstance();
			session.setConnectTimeout(settings.getConnectTimeout());
			session.setReadTimeout(settings.getReadTimeout());
			
			String quota = null;
			if(context instanceof Activity){
				session.setActivityHost(new ActivityHost((Activity)context));
			}
			
			// A null provider or any other provider type leaves quota null, and a QuotaInfo is
			// still built from that null.
			if(provider!=null){
				Provider.ProviderType providerType =  provider.getType();
				GetQuotas getQuotasRequest = null; 
				if( providerType==Provider.ProviderType.TYPE_LSP_PREMISE){
				    // On-premise providers always use the provider's own user id.
				    String email = provider.getUserId();
					getQuotasRequest = new GetQuotas(email);
					quota = (String)session.execute(getQuotasRequest);
				}else if(providerType==Provider.ProviderType.TYPE_LSPSAAS){
					// an explicitly set user id takes precedence over the provider's one
					String email = userId!=null? userId: provider.getUserId();
					getQuotasRequest = new GetQuotas(email);
					quota = (String)session.execute(getQuotasRequest);
				}

			}
			b.putParcelable("KEY_QUOTAINFO", new QuotaInfo(quota));

		}catch(Exception e){
			error = e;
		}
		
		return b;
	}
	
	@Override
    protected void onPostExecute(final Bundle res) {
		if(callback!=null)
			callback.onResult(res, error);
    }


	/**
	 * Must be called before execute, as doInBackground reads it; it only affects SaaS providers.
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	
}
