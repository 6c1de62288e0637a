/*
 * Tracks bytes transferred against a total and notifies observers at the start, at completion, and
 * whenever progress since the last notification exceeds percentStep percent.
 */
package lsp.client.transport;

import java.util.Observable;
import java.util.Observer;

public class ProgressObservable extends Observable
{
	private int percentStep;
	private long totalBytes;
	private long bytesDone;
	private long lastNotifiedBytes;

	private void notifyIfProgressed()
	{
		// For example, with a total of 1000 and a step of 5, 60 bytes past the last notice gives 6
		// > 5.
		if( 0 == this.bytesDone
				|| this.totalBytes == this.bytesDone
				|| (this.bytesDone - this.lastNotifiedBytes) * 100 / this.totalBytes > this.percentStep )
		{
			this.lastNotifiedBytes = this.bytesDone;
			setChanged();
			notifyObservers();
		}
	}

	@Override
	public void addObserver( Observer obs )
	{
		super.addObserver( obs );
		notifyIfProgressed();
	}

	public int getPercent()
	{
		if( 0 == totalBytes )
		{
			return 0;
		}
		return (int) Math.floor( bytesDone * 100 / totalBytes );
	}
}
