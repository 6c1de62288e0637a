/*
 * Fetches the list of print documents waiting on a provider and hands it to a Callback as a
 * JSONArray. doInBackground opens a PrintServiceSession with the app's timeouts, optionally
 * narrows the ListPrintDocuments request to one printer id, runs it and parses the reply according
 * to the provider's API version. Failures become localized messages with result 1, success gives
 * -1 and a cancel gives 0. onPostExecute and onCancelled both report, release the ActivityHost and
 * close the session.
 */
package com.dranotia.mobile.print.mobileprintcore.core.jobs.release;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import app.cloud.datacenter.ActivityHost;
import app.cloud.datacenter.AppSettings;
import app.cloud.datacenter.PrintServiceSession;
import app.net.http.HttpStatusException;
import app.print.capabilities.LspsaasService;
import app.print.capabilities.Provider;
import app.print.ids.StringIds;
import app.print.request.ListPrintDocuments;
import lsp.client.transport.ParseException;
import lsp.client.transport.ConnectionException;
import lsp.client.transport.LspException;
import lsp.client.transport.StatusCodeException;

import java.net.SocketException;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * This class manages the Async Task used to refresh the job queue; callback is used to notify the client activity of the results.
 */

public class QueueRefreshTask extends AsyncTask<LspsaasService, Integer, Integer> implements android.content.DialogInterface.OnCancelListener {

	/**
	 * jobQueue is null after any failure, since doInBackground clears it before starting and sets
	 * it only on a successful parse.
	 */
	public interface Callback {
		public void onResult(final Integer result, final JSONArray jobQueue, String message);
	}

	private Context context = null;
	private Callback callback = null;

	private LspsaasService provider = null;

	private JSONArray printDocs = null;

	private String errorMessage = null;
	private PrintServiceSession session = null;
	/**
	 * Kept as a field so it can be released when the task ends on either path.
	 */
	private ActivityHost activityHelper = null;
	/**
	 * Optional printer filter; set before execute, read on the worker thread.
	 */
	private String printerId = null;

	public QueueRefreshTask(Context ctx) {
		this.context = ctx;
	}

	private synchronized void reportResult(final Integer result) {
		if (this.callback != null) {
			this.callback.onResult(result, this.printDocs, this.errorMessage);
		}
	}

	public synchronized void setCallback(final Callback callback) {

		this.callback = callback;
	}

	/******************************************************************************
	 * Implementation of DialogInterface.OnCancelListener
	 ******************************************************************************/

	public void onCancel(final android.content.DialogInterface dialog) {
		// Only cancels the task; no separate cancel notification exists here, so the client learns
		// of it through onResult with 0.
		cancel(true);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();

		reportResult(0);

		if (this.activityHelper != null)
			this.activityHelper.release();

		if (this.session != null) {
			this.session.close();
			this.session = null;
		}
	}

	@Override
	protected void onPreExecute() {

	}

	public void setPrinterId(String printerId) {
		this.printerId = printerId;
	}
	
	public String getPrinterId() {
		return printerId;
	}

	@Override
	protected Integer doInBackground(final LspsaasService... params) {
		int retVal;

		// Reset so a failed run never reports the queue from an earlier one.
		this.printDocs = null;
		this.errorMessage = null;
		try {
			this.provider = params[0];
	
			final AppSettings settings = AppSettings.getInstance();
			ListPrintDocuments listRequest = new ListPrintDocuments();
			
			this.session = new PrintServiceSession(this.context, this.provider);
			this.session.setConnectTimeout(settings.getConnectTimeout());
			this.session.setReadTimeout(settings.getReadTimeout());
			if (this.context instanceof Activity) {
				this.activityHelper = new ActivityHost((Activity) this.context);
				this.session.setActivityHost(this.activityHelper);
			}

			ListPrintDocuments filteredListRequest = listRequest;
			// The printer filter applies only to versions 1.0 and 1.1 and to SaaS 2.0; any other
			// version or type lists all documents even when printerId is set.
			if ((this.provider.getCurrentVersion().equals("1.0")) || (this.provider.getCurrentVersion().equals("1.1")) ||
					((this.provider.getCurrentVersion().equals("2.0")) && (this.provider.getType() == Provider.ProviderType.TYPE_LSPSAAS))) {
				if (printerId != null) {
					filteredListRequest = new ListPrintDocuments(printerId);
				}
			}
			String srfResponse = (String) this.session.execute(filteredListRequest);
			

	    	// Versions 1.0 and 1.1 reply with a bare JSON array; all others reply with a HAL
	    	// object whose _embedded.printdocs array is used, and a missing key throws
	    	// JSONException, reported as an invalid response.
	    	if ((this.provider.getCurrentVersion().equals("1.0")) || (this.provider.getCurrentVersion().equals("1.1"))) {
        	 	// A top-level value that is not an array makes this cast throw ClassCastException,
        	 	// which the final Exception clause reports as a general error.
        	 	this.printDocs = (JSONArray) new JSONTokener(srfResponse).nextValue();
        	} else {
        		//parse HAL response
            	JSONObject response = new JSONObject(srfResponse);
            	JSONObject _embeddedObject = response.getJSONObject("_embedded");
            	this.printDocs = _embeddedObject.getJSONArray("printdocs");
        	}
			
			
			retVal = -1;

		} catch(ConnectionException e){
			retVal = 1;
			e.printStackTrace();
			this.errorMessage = this.context.getResources().getString(StringIds.CORE_error_invalid_response);
		} catch (final ParseException e) {
			retVal = 1;
			e.printStackTrace();
			this.errorMessage = this.context.getResources().getString(StringIds.CORE_error_no_response);
		}catch (HttpStatusException e) {
			// Unauthorized and forbidden get their own messages; any other status becomes a server
			// connection error.
			Log.w("Queue Refresh", "QueueRefresh: server error, status code = "+e.getStatusCode());
			retVal = 1;
			e.printStackTrace();
			if(e.isUnauthorized()){
				this.errorMessage = this.context.getResources().getString(StringIds.CORE_error_invalid_credentials); 
			}else if(e.isForbidden()){
				this.errorMessage = this.context.getResources().getString(StringIds.CORE_error_mobile_not_authorized);
			} else {
				this.errorMessage = this.context.getResources().getString(StringIds.server_connection_error);
			}
		}
		catch (final SSLPeerUnverifiedException e) {
			this.errorMessage = this.context.getResources().getString(StringIds.CORE_error_secure_connection);
			retVal = 1;			
		} 
		catch (final StatusCodeException e) {
			Log.w("Queue Refresh", "QueueRefresh: general error, status code = "+e.getStatusCode());
			retVal = 1;
			e.printStackTrace();
			if(e.isUnauthorized())
				this.errorMessage = this.context.getResources().getString(StringIds.CORE_error_invalid_credentials);
			else
				{
				this.errorMessage = this.context.getResources().getString(StringIds.server_connection_error);
			}
		} catch (final LspException e) {
			retVal = 1;
			e.printStackTrace();
			this.errorMessage = this.context.getResources().getString(StringIds.CORE_error_general);
		} catch (final SocketException e) {
			retVal = 1;
			e.printStackTrace();
			this.errorMessage = this.context.getResources().getString(StringIds.CORE_error_no_response);
		} catch (JSONException e) {
			retVal = 1;
			e.printStackTrace();
			this.errorMessage = this.context.getResources().getString(StringIds.CORE_error_invalid_response);
		} catch(Exception e){
			// Placed last, so it only handles exceptions that none of the specific clauses
			// matched.
			retVal = 1;
			e.printStackTrace();
			this.errorMessage = this.context.getResources().getString(StringIds.CORE_error_general);
		}

		return Integer.valueOf(retVal);
	}

	@Override
	protected void onPostExecute(final Integer result) {
		super.onPostExecute(result);
		reportResult(result);
		// Released on both completion paths, as is the session.
		if (this.activityHelper != null)
			this.activityHelper.release();

		if (this.session != null) {
			this.session.close();
			this.session = null;
		}
	}
}
