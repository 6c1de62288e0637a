/*
 * Abstract Parcelable base for print job settings that holds the settings shared by every
 * subclass: id, duplex, paper tray, collation, copies, color and n-up, while subclasses supply the
 * rest through abstract getters. Writes go through an OptionsEditor, and OptionsEditorBase assigns
 * the shared fields straight on the enclosing instance. An OptionsBinder loads and updates the
 * options through a Context. The Duplex and PaperTray enums convert between constants, ordinals
 * and string values, and fall back to PRINTER or AUTO when nothing matches.
 */
package app.print.capabilities;

import android.content.Context;
import android.os.Parcelable;

public abstract class PrintOptions implements Parcelable
{
	public static enum Duplex
	{
		PRINTER,
		ONE_SIDED,
		SHORT_EDGE,
		LONG_EDGE;

		/**
		 * Linear scan over the constants, so an ordinal out of range such as -1 or 4 returns
		 * PRINTER instead of throwing.
		 */
		public static Duplex fromOrdinal(int value)
		{
			for (Duplex entry : Duplex.values())
			{
				if (entry.ordinal() == value)
					return entry;
			}

			return PRINTER;
		}

		/**
		 * Compares each constant's toValue string with the argument, so "two-sided-long-edge"
		 * gives LONG_EDGE, while an unknown string or null gives PRINTER (equals(null) is false).
		 */
		public static Duplex fromValue(String value)
		{
			// Get all options
			Duplex[] values = Duplex.values();

			for (Duplex entry : values)
			{
				if (toValue(entry).equals(value))
					return entry;
			}

			return PRINTER;
		}

		public static String toValue(Duplex entry)
		{
			switch (entry)
			{
				case PRINTER:
					return "printer";
				case ONE_SIDED:
					return "one-sided";
				case SHORT_EDGE:
					return "two-sided-short-edge";
				case LONG_EDGE:
					return "two-sided-long-edge";
				default:
					// All four constants have a case, so this branch is not reached by a constant;
					// a null argument throws NullPointerException at the switch first.
					throw new IllegalArgumentException("Unsupported DuplexOption");
			}
		}
	}

	public static enum PaperTray
	{
		AUTO, MANUAL_PAPER, MULTIPURPOSE_FEEDER, TRAY_1, TRAY_2, TRAY_3, TRAY_4, TRAY_5;

		public static PaperTray fromOrdinal(int value)
		{
			for (PaperTray entry : PaperTray.values())
			{
				if (entry.ordinal() == value)
					return entry;
			}

			return AUTO;
		}

		/**
		 * AUTO's value is the empty string, so "" maps to AUTO, and so do null and any tray name
		 * not listed below.
		 */
		public static PaperTray fromValue(String value)
		{
			// Get all options
			PaperTray[] values = PaperTray.values();

			for (PaperTray entry : values)
			{
				if (toValue(entry).equals(value))
					return entry;
			}

			return AUTO;
		}

		public static String toValue(PaperTray entry)
		{
			switch (entry)
			{
				case AUTO:
					return "";
				case MANUAL_PAPER:
					return "MANUALPAPER";
				case MULTIPURPOSE_FEEDER:
					return "MPFEEDER";
				case TRAY_1:
					return "TRAY1";
				case TRAY_2:
					return "TRAY2";
				case TRAY_3:
					return "TRAY3";
				case TRAY_4:
					return "TRAY4";
				case TRAY_5:
					return "TRAY5";
				default:
					throw new IllegalArgumentException("Unsupported PaperTrayOption");
			}
		}

	}

	public static interface OptionsEditor
	{
		void setId(long id);

		void setNup(int nup);

		void setDuplex(Duplex duplexValue);

		void setPaperTray(PaperTray trayValue);

		void setBangoId(String bangoId);

		void setCollation(boolean collation);

		void setCopies(int copies);

		void setHolePunch(String value);

		void setColor(boolean color);

		void setHolePunchOptions(String value);

		void setDeleteOnServer(boolean autoDelete);

		void setOutputBin(String value);

		void setOutputBinOptions(String value);

		void setPaperSize(String value);

		void setPaperSources(String value);

		void setStaple(String value);

		void setStapleOptions(String value);
	}

	public static interface OptionsBinder
	{
		void update(Context context) throws Exception;

		void load(Context context);
	}

	/**
	 * Private, so subclasses change the id only through OptionsEditorBase.setId.
	 */
	private long _id;

	protected Duplex _duplex;

	protected PaperTray _paperTray;

	protected boolean _collate;

	protected int _copies;

	protected boolean _color;

	protected int _nup;

	protected abstract void setDefaultOptions();

	protected abstract class OptionsBinderBase implements OptionsBinder
	{
	}

	/**
	 * Non-static inner class, so each editor writes into the PrintOptions instance that created
	 * it; it implements only the shared setters and leaves the subclass-specific ones abstract.
	 */
	protected abstract class OptionsEditorBase implements OptionsEditor
	{
		@Override
		public void setId(long id)
		{
			_id = id;
		}

		@Override
		public void setCopies(int copies)
		{
			_copies = copies;
		}

		@Override
		public void setCollation(boolean collation)
		{
			_collate = collation;
		}

		@Override
		public void setColor(boolean color)
		{
			_color = color;
		}

		@Override
		public void setNup(int nup)
		{
			_nup = nup;
		}

		@Override
		public void setDuplex(Duplex duplex)
		{
			_duplex = duplex;
		}

		@Override
		public void setPaperTray(PaperTray tray)
		{
			_paperTray = tray;
		}
	}

	public boolean getCollation()
	{
		return _collate;
	}

	public boolean getColor()
	{
		return _color;
	}

	public int getCopies()
	{
		return _copies;
	}

	public Duplex getDuplex()
	{
		return _duplex;
	}

	public long getId()
	{
		return _id;
	}

	public int getNup()
	{
		return _nup;
	}

	public PaperTray getPaperTray()
	{
		return _paperTray;
	}

	public abstract OptionsBinder getBinder();

	public abstract OptionsEditor getEditor();

	public abstract String getHolePunch();

	public abstract String getHolePunchOptions();

	public abstract String getBangoId();

	public abstract boolean getDeleteOnServer();

	public abstract String getOutputBin();

	public abstract String getOutputBinOptions();

	public abstract String getPaperSize();

	public abstract String getPaperSources();

	public abstract String getStaple();

	public abstract String getStapleOptions();

}
