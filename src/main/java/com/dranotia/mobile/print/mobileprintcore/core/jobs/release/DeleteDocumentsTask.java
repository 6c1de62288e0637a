/*
 * Deletes the documents currently held in SelectionQueue from a print provider on a background
 * thread while an indeterminate progress dialog is shown. doInBackground copies and empties the
 * selection. It then builds one DeletePrintDocument request per item for on-premise providers and
 * SaaS version 2.0, or a single DeleteMobilePrintDocuments request with a comma-joined id list for
 * other SaaS versions. The requests run through a PrintServiceSession, and the success flag of
 * each JSON reply is checked. The result code and any error message go to the Callback with the
 * constructor's item, and the dialog and session are torn down whether the task finishes or is
 * cancelled.
 */
package com.dranotia.mobile.print.mobileprintcore.core.jobs.release;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.WindowManager;

import app.cloud.datacenter.ActivityHost;
import app.cloud.datacenter.AppSettings;
import app.cloud.datacenter.PrintServiceSession;
import app.net.http.HttpStatusException;
import app.print.ids.AppStyles;
import app.print.ids.StringIds;
import app.print.capabilities.LspsaasService;
import app.print.capabilities.Provider;
import app.print.request.DeleteMobilePrintDocuments;
import app.print.request.DeletePrintDocument;
import app.print.request.Request;
import lsp.client.transport.ConnectionException;
import lsp.client.transport.LspException;
import lsp.client.transport.ParseException;
import print.queue.LateBindItem;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
* This class manages the Async Task used to delete the selected documents
* on the configured provider, including display of a progress dialog;
* callback is used to notify the client activity of the results.
*/
public class DeleteDocumentsTask extends AsyncTask<LspsaasService,Integer,Integer> implements DialogInterface.OnCancelListener {
	
	/**
	 * Receives the outcome on the UI thread: -1 when a delete request succeeded, 1 on failure, 0
	 * after cancellation; message holds error text or null, and can be set even alongside -1.
	 */
	public interface Callback {
		void onResult(Integer result, final LateBindItem item,final String message);
		/**
		 * Called from the dialog's cancel listener just before the task itself is cancelled.
		 */
		void onCancelRequest();
	}
	
	private final String title;
	private final String message;
	private Context context = null;
	private Callback callback = null;
	private LspsaasService provider = null;
	/**
	 * Written on the worker thread and read by reportResult on the UI thread; reset to null at the
	 * start of every run.
	 */
	private String errorMessage = null;
	private ProgressDialog progressDialog = null;
	/**
	 * Opened in doInBackground only after the requests are built, so errors raised earlier leave
	 * it null; closed and cleared when the task ends on either path.
	 */
	private PrintServiceSession session = null;
	/**
	 * Passed back unchanged in every callback; the documents actually deleted come from
	 * SelectionQueue, not from this item.
	 */
	private LateBindItem item;

	
	public DeleteDocumentsTask(Context context, String titlestr, String messagestr, LateBindItem item){
		this.context = context;
		this.title = titlestr;
		this.message = messagestr;
		this.item = item;
	}
	
	/**
	 * Synchronized with setCallback and clearCallback so the callback cannot be swapped mid-call;
	 * a cleared callback means the result is dropped.
	 */
	private synchronized void reportResult(Integer result){
		if(callback!=null)
			callback.onResult(result, item,errorMessage);
	}
	
	public synchronized void setCallback(Callback callback){
		this.callback = callback;
	}

	/**
	 * Fires when the user backs out of the progress dialog; cancel(true) interrupts the worker
	 * thread, and AsyncTask then runs onCancelled instead of onPostExecute.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		callback.onCancelRequest();
		cancel(true);
	}	
	
	@Override
	protected void onCancelled(){
		super.onCancelled();
		
		// Cancellation reports 0, distinct from the 1 and -1 that doInBackground produces.
		reportResult(0);
		
		if(progressDialog!=null){
			progressDialog.dismiss();
			progressDialog = null;
		}
		if(session!=null){
			session.close();
			session = null;
		}
	}
	
	@Override
	protected void onPreExecute()
	{
		progressDialog = new ProgressDialog(context, AppStyles.AppThemeProgressDialog);
		progressDialog.setTitle(title);
		progressDialog.setMessage(message);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(this);
		progressDialog.show();
		// Turns off background dimming for the shown dialog and requests a blur behind it instead.
		WindowManager.LayoutParams lp = progressDialog.getWindow().getAttributes();
		lp.dimAmount=0.0f;
		progressDialog.getWindow().setAttributes(lp);
		progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		// The back key still cancels (setCancelable above), but a touch outside the dialog does
		// not.
		progressDialog.setCanceledOnTouchOutside(false);
	} 

	public synchronized void clearCallback(){
		this.callback = null;
	}

	@Override
	protected Integer doInBackground(LspsaasService... params) {
		// Cleared first so a message from an earlier run never leaks into this result.
		errorMessage = null;
		// 1 = failed, -1 = finished
		int retVal = 1;
		try {
			provider = params[0];
			ArrayList<Request> printerRequestList = new ArrayList<Request>();
			Request deleteRequest = null;
			
			// On-premise providers and SaaS 2.0 take one request per document; any other SaaS
			// version takes one batched request.
			if ((Provider.ProviderType.TYPE_LSP_PREMISE == provider.getType())
					|| ((Provider.ProviderType.TYPE_LSPSAAS == provider
							.getType()) && (provider.getCurrentVersion()
							.equals("2.0")))) {
				// A copy is taken before the shared selection is cleared, so the selection is
				// emptied as soon as requests are prepared, whatever the server later answers.
				ArrayList<LateBindItem> items = (ArrayList<LateBindItem>)SelectionQueue.getInstance().getItems().clone();
				SelectionQueue.getInstance().clearItems();
				if (items.size() > 0) {
					Iterator<LateBindItem> it = items.iterator();
					while (it.hasNext()) {
						// This local shadows the field item; the callback still receives the item
						// given to the constructor.
						LateBindItem item = it.next();
						if (Provider.ProviderType.TYPE_LSP_PREMISE == provider
								.getType()) {
							// On-premise requests carry only the document id; the SaaS branch
							// below also passes each item's owner.
							printerRequestList.add(new DeletePrintDocument(item
									.getId()));
						} else if (Provider.ProviderType.TYPE_LSPSAAS == provider
								.getType()) {
							printerRequestList.add(new DeletePrintDocument(item
									.getId(), item.getOwner()));
						} else
							continue;

					}
				} else {
					// An empty selection ends here; the exception is caught by the generic
					// handler, so the caller sees the general error message with result 1.
					throw new InvalidParameterException("Unknown provider type");
				}
				
			} else if (Provider.ProviderType.TYPE_LSPSAAS == provider.getType()) {
				ArrayList<LateBindItem> items = (ArrayList<LateBindItem>)SelectionQueue.getInstance().getItems().clone();
				SelectionQueue.getInstance().clearItems();
				if (items.size() > 0) {
					// all documents are deleted with a single request taking a comma-separated id list
					StringBuilder docIds = new StringBuilder();
					Iterator<LateBindItem> it = items.iterator();
					while (it.hasNext()) {
						LateBindItem item = it.next();
						docIds.append(item.getId());
						docIds.append(",");
					}
					// Drops the trailing comma: ids 12 and 34 build "12,34," which becomes
					// "12,34".
					docIds = new StringBuilder(docIds.substring(0,
							docIds.lastIndexOf(",")));
					// The owner of the first item is used as the token for the whole batch.
					String userToken = items.get(0).getOwner();
					deleteRequest = new DeleteMobilePrintDocuments(
							docIds.toString(), userToken, false);
				} else {
					throw new InvalidParameterException("Unknown provider type");
				}

			} else {
				throw new InvalidParameterException("Unknown provider type");
			}
			// Created after request building, so no session is opened when the selection is empty
			// or the provider type is unknown.
			session = new PrintServiceSession(context, provider);
			AppSettings settings = AppSettings.getInstance();
			session.setConnectTimeout(settings.getConnectTimeout());
			session.setReadTimeout(settings.getReadTimeout());
			// An ActivityHost is attached only when the context is an Activity.
			if(context instanceof Activity){
				session.setActivityHost(new ActivityHost((Activity)context));
			}
			if ((Provider.ProviderType.TYPE_LSP_PREMISE == provider.getType())
					|| ((Provider.ProviderType.TYPE_LSPSAAS == provider
							.getType()) && (provider.getCurrentVersion()
							.equals("2.0")))) {

				if (printerRequestList.size() > 0) {
					Iterator<Request> it = printerRequestList.iterator();
					while (it.hasNext()) {
						Request req = it.next();
						// Requests run one after another on this thread; a thrown exception stops
						// the loop, leaving later documents undeleted though already removed from
						// the selection.
						String srfResponse = ((String)session.execute(req));
						JSONObject response = (JSONObject) new JSONTokener(
								srfResponse).nextValue();
						boolean success = response.getBoolean("success");
						// retVal stays -1 once any request succeeds: with three requests where
						// only the second fails, the result is -1 and errorMessage is also set.
						if (success) {
							retVal = -1;
						} else {
							errorMessage = context.getResources().getString(StringIds.CORE_error_invalid_response);
						}
					}
				}
			}else{
				String srfResponse = ((String)session.execute(deleteRequest));
				JSONObject response = (JSONObject) new JSONTokener(srfResponse)
						.nextValue();
				boolean success = response.getBoolean("success");
				if (success) {
					retVal = -1;
				} else {
					errorMessage = context.getResources().getString(StringIds.CORE_error_invalid_response);
				}
			}
		} catch (SSLPeerUnverifiedException e) {
			// Each failure maps to a localized message while retVal stays 1; the first matching
			// catch wins, so the final Exception clause only handles what the specific ones miss.
			errorMessage = context.getResources().getString(StringIds.CORE_error_secure_connection);
		} catch (ConnectionException e) {
			e.printStackTrace();
			errorMessage = context.getResources().getString(StringIds.CORE_error_invalid_response);
		} catch (ParseException e) {
			e.printStackTrace();
			errorMessage = context.getResources().getString(StringIds.CORE_error_no_response);
		} catch (HttpStatusException e) {
			e.printStackTrace();
			if(e.isUnauthorized()){
				// For an unauthorized response the status code is appended to the credentials
				// message.
				errorMessage = context.getResources().getString(StringIds.CORE_error_invalid_credentials) + " 401";
			}else if(e.isForbidden()){
				errorMessage = context.getResources().getString(StringIds.CORE_error_mobile_not_authorized) + " 402";
			}
			else{
				errorMessage = context.getResources().getString(StringIds.server_connection_error);
			}
			
		} catch (LspException e) {
			e.printStackTrace();
			errorMessage = context.getResources().getString(StringIds.CORE_error_general);
		} catch (JSONException e) {
			e.printStackTrace();
			errorMessage = context.getResources().getString(StringIds.CORE_error_invalid_response);
		} catch(Exception e){
			e.printStackTrace();
			errorMessage = context.getResources().getString(StringIds.CORE_error_general);
		}
		return retVal;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		// The result is delivered before the dialog is dismissed and the session closed.
		reportResult(result);
		if(progressDialog!=null){
			progressDialog.dismiss();
			progressDialog = null;
		}
		if(session!=null){
			session.close();
			session = null;
		}
	}

}
