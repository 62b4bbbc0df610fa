package com.ixverio.lovelywidgetlite;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.ixverio.lovelywidgetlite.Utils.DateUtils;
import com.ixverio.lovelywidgetlite.Utils.ImageUtils;

import java.util.Calendar;

//! A class for store widget preferences
public class WidgetSettings implements Parcelable {
	/**
	 * Values stored as widgetType and switched on in WidgetActivity.updateWidget.
	 */
	public static final int SMALL_WIDGET = 0;
	public static final int MEDIUM_WIDGET = 1;
	public static final int BIG_WIDGET = 2;

	//! Call for Ask the action to take
	public static final int ASK_ACTION = 0;
	//! Call for Call the partner
	public static final int CALL_ACTION = 1;
	//! Call for write an sms for the partner
	public static final int WRITE_MESSAGE_ACTION = 2;


	//! Base values for the widget
	public String label;
	public String phoneNumber;
	public Calendar firstDate;

	//! True if and only if the user enabled the alternate color for the heart
	public boolean useAlternateColor;

	//! The heart color only if alternate color is enabled
	public int heartColor;
	//! The color of the heart text
	public int heartTextColor;
	//! Whether the heart text is in bold
	public boolean heartTextBold;
	//! The size of the heart text
	public float heartTextSize;

	//! The alpha of the widget
	public int widgetAlpha;

	//! The color of the ribbon text
	public int ribbonTextColor;
	//! Whether the ribbon text is in bold
	public boolean ribbonTextBold;
	//! The size of the ribbon text
	public float ribbonTextSize;

	//! The action to do when click the heart
	public int action;

	//! The heart image
	public String heartImage;
	//! The ribbon image
	public String ribbonImage;
	//! The type of the widget
	public int widgetType;

	public String heartLabelFont;
	public String ribbonLabelFont;

	public boolean showDateDistanceInNotification;


	//! Initialize the setting with the defaults value 
	public WidgetSettings() {
		//Base values
		label = null;
		phoneNumber = null;
		firstDate = null;

		//If the user enabled alternate color
		useAlternateColor = false;
		//Default color
		heartColor = android.graphics.Color.RED;
		heartTextColor = android.graphics.Color.WHITE;
		heartTextBold = false;
		heartTextSize = 10;

		widgetAlpha = 255;

		ribbonTextColor = android.graphics.Color.WHITE;
		ribbonTextBold = false;
		ribbonTextSize = 10;

		action = ASK_ACTION;

		heartImage = null;
		ribbonImage = null;
		widgetType = SMALL_WIDGET;

		heartLabelFont = "";
		ribbonLabelFont = "";

		showDateDistanceInNotification = false;

	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Field order here must match the read order in the Parcel constructor exactly.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(label);
		dest.writeString(phoneNumber);
		dest.writeString(DateUtils.toString(firstDate));

		// Booleans go as single bytes, read back as true only when equal to 1.
		dest.writeByte((byte) (useAlternateColor ? 1 : 0));
		dest.writeInt(heartColor);
		dest.writeInt(heartTextColor);
		dest.writeByte((byte) (heartTextBold ? 1 : 0));  
		dest.writeFloat(heartTextSize);

		dest.writeInt(widgetAlpha);

		dest.writeInt(ribbonTextColor);
		dest.writeByte((byte) (ribbonTextBold ? 1 : 0));  
		dest.writeFloat(ribbonTextSize);

		dest.writeInt(action);

		dest.writeString(heartImage);
		dest.writeString(ribbonImage);
		dest.writeInt(widgetType);

		dest.writeString(heartLabelFont);
		dest.writeString(ribbonLabelFont);
		dest.writeByte((byte) (showDateDistanceInNotification ? 1 : 0));

	}

	public static final Parcelable.Creator<WidgetSettings> CREATOR = new Parcelable.Creator<WidgetSettings>() {
		public WidgetSettings createFromParcel(Parcel in) {
			return new WidgetSettings(in);
		}

		public WidgetSettings[] newArray(int size) {
			return new WidgetSettings[size];
		}
	};

	/**
	 * The defaults below are all overwritten by the parcel reads that follow.
	 */
	private WidgetSettings(Parcel parcel) {
		//Base values
		label = null;
		phoneNumber = null;
		firstDate = null;

		//If the user enabled alternate color
		useAlternateColor = false;
		//Default color
		heartColor = android.graphics.Color.RED;
		heartTextColor = android.graphics.Color.WHITE;
		heartTextBold = false;
		heartTextSize = 10;

		widgetAlpha = 255;

		ribbonTextColor = android.graphics.Color.WHITE;
		ribbonTextBold = false;
		ribbonTextSize = 10;

		action = ASK_ACTION;

		heartImage = null;
		ribbonImage = null;
		widgetType = SMALL_WIDGET;

		heartLabelFont = "";
		ribbonLabelFont = "";
		showDateDistanceInNotification = false;

		label = parcel.readString();
		phoneNumber = parcel.readString();
		firstDate = DateUtils.fromString(parcel.readString());
		useAlternateColor = parcel.readByte() == 1;
		heartColor = parcel.readInt();
		heartTextColor = parcel.readInt();
		heartTextBold = parcel.readByte() == 1;
		heartTextSize = parcel.readFloat();
		widgetAlpha = parcel.readInt();
		ribbonTextColor = parcel.readInt();
		ribbonTextBold = parcel.readByte() == 1;
		ribbonTextSize = parcel.readFloat();
		action = parcel.readInt();
		heartImage = parcel.readString();
		ribbonImage = parcel.readString();
		widgetType = parcel.readInt();
		heartLabelFont = parcel.readString();
		ribbonLabelFont = parcel.readString();
		showDateDistanceInNotification = parcel.readByte() == 1;

	}

	/**
	 * Returns a new bitmap; when recoloring, the decoded original is recycled once the colored
	 * copy exists, so callers never receive it.
	 */
	public Bitmap getHeartImage(Context context)
	{
		Bitmap bitmap = ImageUtils.getBitmapFromAsset(context, heartImage);

		if(useAlternateColor)
		{
			Bitmap temp = bitmap;
			bitmap = ImageUtils.applyColorToBitmap(bitmap, heartColor);
			temp.recycle();
		}

		return bitmap;
	}

	public Bitmap getRibbonImage(Context context)
	{
		return ImageUtils.getBitmapFromAsset(context, ribbonImage);
	}
}
