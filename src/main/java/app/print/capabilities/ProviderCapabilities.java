/*
 * Abstract base for what a provider supports. This class stores the id and five ServiceState
 * values: color, duplex, copies, n-up and collation. Subclasses answer the boolean flags,
 * description, title and document formats. Edits go through an editor and persistence through a
 * binder, and subclasses supply both. The partial editor here is an inner class that writes
 * straight into this instance's fields.
 */
package app.print.capabilities;

import android.content.Context;
import android.os.Parcelable;

import app.print.capability.value.ServiceState;

public abstract class ProviderCapabilities implements Parcelable {

	public interface CapabilitiesBinder {

		/**
		 * Writes the capabilities out. IppDirectProvider.update calls it after the options, and
		 * any exception reaches the caller.
		 */
		void update(Context context) throws Exception;

		/**
		 * Read in the data from the database using the current ID.
		 * 
		 * @param context to provide access to the content provider API.
		 */
		void load(Context context);

	}
	
	/**
	 * Declares a setter for every capability, although the base implementation below handles only
	 * the id and the five stored ServiceState values.
	 */
	public interface  CapabilitiesEditor {
		void setId(long value);

		void setThirdParty(boolean value);

		void setPaperTray(boolean value);

		void setStaple(boolean value);

		void setHolePunch(boolean value);

		void setOutputBin(boolean value);

		void setBango(boolean value);

		void setDelegators(boolean value);

		void setCloudServices(boolean value);

		void setDeleteOnServer(boolean value);

		void setPrintRelease(boolean value);

		void setServerRelease(boolean value);

		void setDocumentFormatSupport(String value);

		void setSupportsDescription(ServiceState value);

		void setSupportsColor(ServiceState value);

		void setSupportsDuplex(ServiceState value);

		void setSupportsCopies(ServiceState value);

		void setSupportsNUp(ServiceState value);

		void setSupportsTitle(ServiceState value);

		void setSupportsCollation(ServiceState value);

		void setQuota(boolean value);
	}
	
	/**
	 * Adds nothing of its own, so concrete subclasses must implement both update and load.
	 */
	protected abstract class CapabilitiesBinderImpl implements CapabilitiesBinder {
		
	}
	
	/**
	 * Abstract because the boolean setters, the document format setter, and the description and
	 * title setters are left to subclasses.
	 */
	protected abstract class CapabilitiesEditorImpl implements CapabilitiesEditor {

		@Override
		public void setId(long value) {
			// IppDirectProvider sets this to its own id before loading and after inserting, which
			// ties the capabilities to the provider's row.
			ProviderCapabilities.this._id = value;
		}
			
		@Override
		public void setSupportsColor(ServiceState value) {
			ProviderCapabilities.this._supportsColor = value;
		}

		@Override
		public void setSupportsDuplex(ServiceState value) {
			ProviderCapabilities.this._supportsDuplex = value;			
		}

		@Override
		public void setSupportsCopies(ServiceState value) {
			ProviderCapabilities.this._supportsCopies = value;
		}

		@Override
		public void setSupportsNUp(ServiceState value) {
			ProviderCapabilities.this._supportsNUp = value;
		}

		@Override
		public void setSupportsCollation(ServiceState value) {
			ProviderCapabilities.this._supportsCollation = value;
		}
		
	}


	/**
	 * Identifies the stored row these capabilities belong to. It stays zero until the editor sets
	 * it.
	 */
	private long _id;
	/**
	 * Each of these stays null until the editor sets it, and the matching getter returns it as is.
	 */
	private ServiceState _supportsColor;
	private ServiceState _supportsDuplex;
	private ServiceState _supportsCopies;
	private ServiceState _supportsNUp;
	private ServiceState _supportsCollation;
	
	public abstract CapabilitiesBinder getBinder();

	public abstract CapabilitiesEditor getEditor();

	public long getId() {
		return _id;
	}

	public abstract boolean getSupportsPrintRelease();

	public abstract boolean getSupportsServerRelease();
	
	public abstract boolean getSupportsCloudServices();

	public abstract boolean getSupportsThirdParty();

	public abstract boolean getSupportsPaperTray();

	public abstract boolean getSupportsHolePunch();

	public abstract boolean getSupportsStaple();
	
	public abstract boolean getSupportsOutputBin();

	public abstract boolean getSupportsQuota();

	public abstract boolean getSupportsPrintCapabilities();
	
	public abstract boolean getSupportsBango();

	public abstract boolean getSupportsDeleteOnServer();

	public abstract boolean getSupportsDelegators();

	public abstract ServiceState getSupportsDescription();

	public abstract ServiceState getSupportsTitle();
	
	public abstract String getDocumentFormatSupport();

	public ServiceState getSupportsColor() {
		return _supportsColor;
	}

	public ServiceState getSupportsDuplex() {
		return _supportsDuplex;
	}

	public ServiceState getSupportsCopies() {
		return _supportsCopies;
	}

	public ServiceState getSupportsNUp() {
		return _supportsNUp;
	}

	public ServiceState getSupportsCollation() {
		return _supportsCollation;
	}
	
	/**
	 * Hook for subclasses to fill in their starting values. The base class does not call it.
	 */
	protected abstract void setDefaultCapabilities();
}
