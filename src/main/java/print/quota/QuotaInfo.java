/*
 * Holds a user's remaining print quota, built from a JSON response or rebuilt from a Parcel. The
 * JSON constructor marks total and color quota as NO_QUOTA_SET when the response has a status
 * field; otherwise it reads three required values, then four optional ones, and zeroes color
 * values when color is not allowed. Parcel reading and writing share a fixed field order.
 */
package print.quota;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * This is a class for Quota Information
 * 
 */
public class QuotaInfo implements Parcelable {

	public static final String KEY_QUOTAINFO = "KEY_QUOTAINFO"; 
	public static final int UNLIMITED = -1;
	/**
	 * Assigned to both total and color quota when the JSON carries a status field.
	 */
	public static final int NO_QUOTA_SET = -100;

	public static final Parcelable.Creator<QuotaInfo> CREATOR = new QuotaInfoCreator(); 
	
	/*
	 * {"remainingTotalQuota":25,"remainingColorQuota":25,"isQuotaEnabled":true}
	 */
	private int _totalQuota = 0;
	private int _colorQuota = 0;
	private int _overageTotalQuota = 0;
	private int _overageColorQuota =  0;
	private boolean _quotaEnabled = false;
	private boolean _allowColor = true;
	private boolean _allowOverage = false;
	
	/**
	 * Throws JSONException for text that is not a JSON object, or when any of the three required
	 * keys is missing or of the wrong type.
	 */
	public QuotaInfo (String quotaInfo) throws JSONException {
		
		JSONObject jsonObj = new JSONObject(quotaInfo);
		
		// A response with a status field carries no quota values.
		if (jsonObj.has("status")) {
		    _totalQuota = NO_QUOTA_SET;
			_colorQuota = NO_QUOTA_SET;
		} else {
		    _totalQuota = jsonObj.getInt("remainingTotalQuota");
		    _colorQuota = jsonObj.getInt("remainingColorQuota");
		    _quotaEnabled = jsonObj.getBoolean("isQuotaEnabled");
		    
		    // The four optional keys share one try, so reading stops at the first missing key; for
		    // example, without allowOverage, allowColor is already set but the overage values and
		    // the color zeroing below are skipped.
		    try {
		        _allowColor = jsonObj.getBoolean("allowColor");
		        _allowOverage = jsonObj.getBoolean("allowOverage");
		        _overageTotalQuota = jsonObj.getInt("overageTotalQuota");
		        _overageColorQuota = jsonObj.getInt("overageColorQuota");
		        
		        // Zeroing happens only after all four optional keys were read, so remaining and
		        // overage color quota both end up 0.
		        if ( !_allowColor) {
		            // if no color allowed, then there should be no color quota at anytime.
		            _colorQuota = 0;
		            _overageColorQuota = 0;
		        }
		    } catch (Exception e) {
	            e.printStackTrace();
	        }
		    
		}
		

	}
	
	/**
	 * Reads the seven values in the order writeToParcel writes them; the trailing indices there
	 * give that order.
	 */
	QuotaInfo(Parcel in) {
		
		_totalQuota = in.readInt();
		_colorQuota = in.readInt();
		_quotaEnabled =((in.readInt()==1)?true:false); 
		_allowColor = ((in.readInt()==1)?true:false);
		_allowOverage = ((in.readInt()==1)?true:false);
		_overageTotalQuota = in.readInt();
        _overageColorQuota  = in.readInt();
	}

	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		dest.writeInt(_totalQuota);// 0
		dest.writeInt(_colorQuota);// 1
		dest.writeInt( ((_quotaEnabled)?1:0)); // 2
		dest.writeInt( ((_allowColor) ? 1 : 0));// 3
		dest.writeInt( ((_allowOverage) ? 1 : 0)); // 4
		dest.writeInt( _overageTotalQuota);// 5
		dest.writeInt(_overageColorQuota);// 6
		
	}

	public int getColorQuota() {
		
		return _colorQuota;
	}
	
	
	public int getTotalQuota() {
		
		 return _totalQuota;
	}

	public boolean isQuotaEnabled() {
		
		return _quotaEnabled;
	}

	public boolean isAllowColor() {
		
		return _allowColor;
	}

	public boolean isAllowOverage() {
		
		return _allowOverage;
	}

	public int getOverageTotalQuota() {
		
		return _overageTotalQuota;
	}

	public int getOverageColorQuota() {
		
		return _overageColorQuota;
	}

	
	public void setColorQuota(int colorQuota) {
		_colorQuota = colorQuota;
		
	}
	
	public void setOverageColorQuota(int overageColorQuota) {
		_overageColorQuota = overageColorQuota;
		
	}
	
	
	public void setTotalQuota(int totalQuota) {
		_totalQuota = totalQuota;		
	}
	public void setQuotaEnabled(boolean quotaEnabled) {
	    _quotaEnabled = quotaEnabled;
    }

    public void setAllowColor(boolean allowColor) {
        _allowColor = allowColor;
    }

    public void setAllowOverage(boolean allowOverage) {
        _allowOverage = allowOverage;
    }

    public void setOverageTotalQuota(int overageTotalQuota) {
        _overageTotalQuota = overageTotalQuota;
    }

	@Override
	public int describeContents() {
		return 0;
	}
}
