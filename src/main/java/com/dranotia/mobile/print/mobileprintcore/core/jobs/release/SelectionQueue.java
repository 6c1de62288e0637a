/*
 * Holds the process-wide list of documents the user has selected, created on the first getInstance
 * call. DeleteDocumentsTask copies and then clears this list before sending delete requests.
 */
package com.dranotia.mobile.print.mobileprintcore.core.jobs.release;

import print.queue.LateBindItem;

import java.util.ArrayList;

public class SelectionQueue {

	private static SelectionQueue instance;
	private ArrayList<LateBindItem> items;
	
	private SelectionQueue(){
		this.items = new ArrayList<LateBindItem>();
	}
	
	public static SelectionQueue getInstance(){
		if(instance==null)
			instance = new SelectionQueue();
		return instance;
	}
	
	/**
	 * Returns the live list, not a copy, so a caller that needs a snapshot must clone it before
	 * clearing.
	 */
	public ArrayList<LateBindItem> getItems(){
		return items;
	}
	
	public void addItem(LateBindItem item){
		items.add(item);
	}
	
	public void clearItems(){
		items.clear();
	}
}
