/*
 * Abstract Parcelable holder for a provider's paper sizes, identified by an id. Subclasses supply
 * the size list, a binder for loading and updating, and an editor; SizeEditorBase writes the
 * private id on its enclosing instance. VALUE_DEFAULT_SIZES refers to the SupportedPaperSizes list
 * object itself, not a copy.
 */
package app.print.capabilities;

import android.content.Context;
import android.os.Parcelable;

import com.dranotia.mobile.print.mobileprintcore.model.provider.services.SupportedPaperSizes;

import java.util.List;

public abstract class SizeOptions implements Parcelable
{
	public static final List<String> VALUE_DEFAULT_SIZES = SupportedPaperSizes.paperSizes;

	public static interface SizeEditor
	{
		void setId(long id);

		void setSizes(List<String> sizesValue);
	}

	public static interface SizeBinder
	{
		void update(Context context) throws Exception;

		void load(Context context);
	}

	private long _id;

	protected String _paperSizes;

	protected abstract class SizeBinderBase implements SizeBinder
	{
	}

	protected abstract class SizeEditorBase implements SizeEditor
	{
		@Override
		public void setId(long id)
		{
			_id = id;
		}
	}

	public long getId()
	{
		return _id;
	}

	public abstract SizeBinder getBinder();

	public abstract SizeEditor getEditor();

	public abstract List<String> getSizes();

}
