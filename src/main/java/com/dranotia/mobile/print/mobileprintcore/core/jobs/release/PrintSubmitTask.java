/*
 * Turns selected late-bind documents into print release tasks for one destination printer and
 * stores them in TaskRepository on a background thread. doInBackground resolves the provider
 * behind the print-queue Uri. For on-premise or SaaS providers only, it builds a PrintReleaseTask
 * per item, merging per-document settings with the shared JobOptions and trimming them to the
 * destination provider's capabilities. Each task is inserted, and the finished-release Uri of the
 * last inserted row goes to the UploadCallback in onPostExecute.
 */
package com.dranotia.mobile.print.mobileprintcore.core.jobs.release;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import app.print.adapter.TrayEntry;
import app.print.capabilities.PrintOptions;
import app.print.capabilities.Provider;
import app.print.capabilities.ProviderManager;
import app.print.task.PrintReleaseTask;
import app.print.task.TaskRepository;
import com.dranotia.mobile.print.mobileprintcore.model.provider.tasks.TasksContract;
import print.queue.LateBindItem;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class manages the Async Task used to create print release tasks for the given items
 * and store them in the task repository.
 */

public class PrintSubmitTask extends AsyncTask<ArrayList<LateBindItem>, Void, Uri> {

	/**
	 * onUploaded receives null when nothing was inserted: unresolved destination, another provider
	 * type, or an empty item list.
	 */
	public interface UploadCallback {
        
		void onUploaded(Uri result);
		
    }

	private UploadCallback callback;
	private Context context = null;
	private Provider provider = null;
	private Uri destinationUri;
	/**
	 * Set to each item in turn by doInBackground and read by buildJob for id, title, mime type and
	 * owner instead of being passed as a parameter.
	 */
	private LateBindItem currentItem;
	private JobOptions options;
	private boolean wifiDirectOn;
	private boolean deletable;
	private String destinationName;
	private boolean simpleMode;
	
	/**
	 * Shared job settings: doInBackground uses the paper tray, output bin, deletable and
	 * manualDuplex from here, while copies, colour, n-up, duplex, paper size, staple and punch
	 * come from each item.
	 */
	public static class JobOptions {
		public JobOptions(Integer copies, boolean color, Integer nUp, PrintOptions.Duplex duplex, boolean deletable, TrayEntry paperTray, String paperSize,String stapleValue,String punchValue,String outputTrayValue,boolean manualDuplex){
			this.copies = copies;
			this.color = color;
			this.nUp = nUp;
			this.duplex = duplex;
			this.deletable = deletable;
			this.paperTray = paperTray;
			this.paperSize = paperSize;
			this.staple = stapleValue;
			this.holePunch = punchValue;
			this.outputBin = outputTrayValue;
			this.manualDuplex = manualDuplex;
		}

		public Integer copies;
	    public boolean color;
	    public Integer nUp;
	    public PrintOptions.Duplex duplex;
		public boolean deletable;
		public String paperSize;
		public TrayEntry paperTray;
		public String staple;
		public String holePunch;
		public String outputBin;
		public boolean manualDuplex;

	}

	
	/**
	 * provider is the printer whose capabilities shape each task and whose id becomes the
	 * destination id; print_queue_uri identifies the provider the documents come from.
	 */
	public PrintSubmitTask(Provider provider,Uri print_queue_uri, Context context, final JobOptions options, boolean wifiDirect, boolean deletable){
		this.provider = provider;
		this.destinationUri = print_queue_uri;
		this.context = context;
		this.options = options;
		this.wifiDirectOn = wifiDirect;
		this.deletable = deletable;
		this.simpleMode = false;
	}
	

	@Override
	protected Uri doInBackground(ArrayList<LateBindItem>... params) {
		Provider destination = null;
		Uri editedUri = null;
		ArrayList<LateBindItem> items = params[0];
		// Looked up from the Uri on each run; a null result or another provider type means no task
		// is created and null is returned.
		destination = ProviderManager.getInstance().getProviderByUri(context, destinationUri);
    	if(destination!=null){

    		if ((Provider.ProviderType.TYPE_LSP_PREMISE == destination.getType())
					|| (Provider.ProviderType.TYPE_LSPSAAS == destination
							.getType())) {
				Iterator<LateBindItem> it = items.iterator();
				PrintReleaseTask task = null;
				while (it.hasNext()) {
					currentItem = it.next();
					// In simple mode only identity fields are copied via buildSimpleJob and no
					// print options are applied.
					if (simpleMode) {
						task = buildSimpleJob(destinationName, currentItem);
					} else {
						Integer copies = currentItem.getCopies();
						boolean color = currentItem.getColor();
						Integer nUp = currentItem.getNUp();
						PrintOptions.Duplex duplex = currentItem
								.getDuplexOption();
						task = buildJob(copies, color, nUp, duplex,
								options.deletable, options.paperTray,
								currentItem.getPaperSize(),
								currentItem.getStaple(),
								currentItem.getHolePunch(), options.outputBin,
								currentItem.getNumPages(),
								currentItem.getSource());
					}
					// Each iteration overwrites editedUri, so with items A, B and C all three are
					// inserted but only C's finished Uri is returned.
					editedUri = submitJob(task);
				}
			}
    	}
		
		return editedUri;
	}
	
	@Override
    protected void onPostExecute(final Uri uri) {
		super.onPostExecute(uri);
		if(this.callback!=null)
			this.callback.onUploaded(uri);
    }

	/**
	 * An inserted row Uri ending in /42 yields id 42, which maps to the finished-release Uri;
	 * Long.parseLong throws NumberFormatException if the last segment is not numeric, and nothing
	 * here catches it.
	 */
	private Uri submitJob(PrintReleaseTask task){
		Uri editedUri;
		Uri insertUri = TaskRepository.getInstance().insertTask(context, task);
		String uriStr = insertUri.toString();
		// the last path segment of the inserted row's uri is its local id
		int splitIdx = uriStr.lastIndexOf("/");
		String queueIdStr = uriStr.substring(splitIdx+1);
		long localID = Long.parseLong(queueIdStr);
		editedUri = TasksContract.getLspReleaseFinishedUri(context, localID);
		return editedUri;	
	}
	
	private PrintReleaseTask buildJob(Integer copies,boolean color,Integer nUp,PrintOptions.Duplex duplex,boolean deletable,TrayEntry tray,String paperSize,String stapleValue,String punchValue,String outputTrayValue,int numPages,String source){
		// Service and source ids come from the provider behind the queue Uri, while capability
		// checks, destination id and destination name use the constructor's provider.
		Provider source_provider = ProviderManager.getInstance().getProviderByUri(context, this.destinationUri);
    	PrintReleaseTask task = new PrintReleaseTask();
    	
    	// The paper source is set only when trays are supported; otherwise it is left unset.
    	if(this.provider.getCapabilities().getSupportsPaperTray()){
    		task.setPaperSource(tray.getTray());
    	}
    	// Unsupported colour, copies and n-up fall back to 0 (the value used for false), 1 and 1
    	// respectively.
    	if(this.provider.getCapabilities().getSupportsColor().isSupported()){
    		task.setColor(color==true?1:0);
    	}else{
    		task.setColor(0);
    	}
    	if(this.provider.getCapabilities().getSupportsCopies().isSupported()){
    		task.setCopies(copies);
    	}else{
    		task.setCopies(1);
    	}
    	if(this.provider.getCapabilities().getSupportsNUp().isSupported()){
    		task.setNup(nUp);
    	}else{
    		task.setNup(1);
    	}
    	// Printer-side duplex is kept only when manualDuplex is set and is otherwise downgraded to
    	// one-sided; every other duplex option passes through unchanged.
    	if (duplex.equals(PrintOptions.Duplex.PRINTER)) {
			if (options.manualDuplex) {
				task.setDuplex(PrintOptions.Duplex.toValue(duplex));
			} else {
				task.setDuplex(PrintOptions.Duplex
						.toValue(PrintOptions.Duplex.ONE_SIDED));
			}
		} else {
	        task.setDuplex(PrintOptions.Duplex.toValue(duplex));
		}
    	
        if(this.provider.getCapabilities().getSupportsStaple()){
        	task.setStaple(stapleValue);
        }else{
        	// Providers without staple or hole-punch support get the fixed value "NS" instead of
        	// the item's value.
        	task.setStaple("NS");
        }
        if(this.provider.getCapabilities().getSupportsHolePunch()){
        	task.setHolePunch(punchValue);
        }else{
        	task.setHolePunch("NS");
        }
        // Output bin and paper size are set without any capability check.
        task.setOutputBin(outputTrayValue);
    	
    	task.setPaperSize(paperSize);
    	task.setDocumentId(currentItem.getId());
    	task.setServiceId((int)source_provider.getId());
    	task.setSourceId((int)source_provider.getId());
    	task.setDestinationId((int)this.provider.getId());
    	task.setTitle(currentItem.getFilename());
    	task.setProgress(-1);
    	task.setMimetype(currentItem.getMimeType());
    	task.setStatus(1);
    	task.setDeletable(deletable);
    	task.setOwner(currentItem.getOwner());
    	String providerName = provider.getName();
    	String providerDesc = provider.getDescription();
    	// A null or empty provider name falls back to the description.
    	String destinationName = (TextUtils.isEmpty(providerName))? providerDesc: providerName; 
    	task.setDestinationName(destinationName);
		if (wifiDirectOn) {
			task.setWifiDirectOn(1);
		} else {
			task.setWifiDirectOn(0);
		}
		
		task.setNumPages(numPages);
		task.setSource(source);
	
    	return task;
	}

	/**
	 * Copies only identity, colour, owner and source from the item; deletable is forced to false,
	 * no capability check applies, and the destination name is the one passed in.
	 */
	private PrintReleaseTask buildSimpleJob(String destinationName, LateBindItem item) {
		Provider source_provider = ProviderManager.getInstance().getProviderByUri(context, this.destinationUri);
		PrintReleaseTask task = new PrintReleaseTask();
		task.setColor(item.getColor() == true ? 1 : 0);
		task.setDocumentId(item.getId());
		task.setServiceId((int)source_provider.getId());
		task.setSourceId((int)source_provider.getId());
		task.setTitle(item.getFilename());
    	task.setProgress(-1);
    	task.setMimetype(item.getMimeType());
    	task.setStatus(1);
    	task.setDeletable(false);
    	task.setOwner(item.getOwner());
    	task.setDestinationName(destinationName);
		task.setSource(item.getSource());
		return task;
	}
	
	/**
	 * The callback may be cleared before the task finishes, in which case onPostExecute drops the
	 * result.
	 */
	public synchronized void setCallback(UploadCallback callback){
		this.callback = callback;
	}
	
	public synchronized void clearCallback(){
		this.callback = null;
	}
	
}
