package com.dranotia.mobile.print.mobileprintcore.core.web;

/*
 * WebClipListener is a set of callback methods used by the web printing framework.
 */
public interface WebClipListener 
{

	/**
	 * Called when the web page capture has completed successfully.
	 *
	 * @param clip the generated WebClip
	 */
	public void onClipReady(WebClip clip);

	/**
	 * Called when the web page capture has begun.
	 */
	public void onStarted();
	
	/**
	 * Called when the WebClip generation is finished.
	 */
	public void onFinished();

	/**
	 * Called when a web page fails to load.
	 *
	 * @param error the generated error
	 */
	public void onError(Error error);

	/**
	 * Called when a web page generates an exception.
	 *
	 * @param exception the generated exception
	 */
	public void onException(Exception exception);

	/**
	 * Called after an option of the web page's popup menu was picked and the menu closed.
	 * Nothing by default.
	 */
	public default void onPopupOptionClicked() {
	}
}
