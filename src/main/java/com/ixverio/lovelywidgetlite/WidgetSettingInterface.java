/*
 * Persists per-widget settings in one private SharedPreferences file, storing each field under its
 * key prefix followed by the widget id, and converts them to and from a WidgetSettings object. The
 * constructor rebuilds the static lists of bundled heart, ribbon and font asset paths and opens
 * the preference file, so an instance is usable as soon as it is built. getWidgetSettingById reads
 * all keys at once and falls back to defaults for absent ones, writeWidgetSettingById writes every
 * field in one commit, and removeWidgetSettings drops them per id. The index and count methods let
 * callers step through the asset lists by position.
 */
package com.ixverio.lovelywidgetlite;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixverio.lovelywidgetlite.Utils.DateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//! A class for read and write widget preferences
public class WidgetSettingInterface
{
	/**
	 * All widgets share this one preference file; entries are told apart only by the widget id
	 * appended to each key below, so WIDGET_TEXT with id 7 becomes widget_text7.
	 */
	public static final String WIDGET_PREF = "widget_small_pref";
	public static final String WIDGET_TEXT = "widget_text";
	public static final String WIDGET_PHONE_NUMBER = "widget_phone_number_text";
	public static final String WIDGET_DATE = "widget_date";
	
	public static final String WIDGET_USE_ALTERNATE_COLOR = "widget_use_alternate_color";
	public static final String WIDGET_HEART_COLOR = "widget_heart_color";
	public static final String WIDGET_HEART_TEXT_COLOR = "widget_heart_text_color";
	/**
	 * Key prefixes are used exactly as written, case included, so renaming any of them leaves
	 * values already saved under the old prefix unread.
	 */
	public static final String WIDGET_HEART_TEXT_BOLD = "WIDGET_HEART_TEXT_BOLD";
	public static final String WIDGET_HEART_TEXT_SIZE = "widget_heart_text_size";
	
	public static final String WIDGET_ALPHA = "widget_alpha";
	public static final String WIDGET_RIBBON_LABEL_TEXT_COLOR = "WIDGET_RIBBON_LABEL_TEXT_COLOR";
	public static final String WIDGET_RIBBON_LABEL_TEXT_BOLD = "WIDGET_RIBBON_LABEL_TEXT_BOLD";
	public static final String WIDGET_RIBBON_TEXT_SIZE = "widget_ribbon_text_size";
	
	public static final String WIDGET_HEART_ACTION = "widget_heart_action";

	public static final String WIDGET_HEART_IMAGE = "widget_heart_image";
	public static final String WIDGET_RIBBON_IMAGE = "widget_ribbon_image";
	public static final String WIDGET_TYPE = "widget_type";

	public static final String WIDGET_HEART_LABEL_FONT = "WIDGET_HEART_LABEL_FONT";
	public static final String WIDGET_RIBBON_LABEL_FONT = "WIDGET_RIBBON_LABEL_FONT";
	public static final String WIDGET_SHOW_DATE_DISTANCE_IN_NOTIFICATION = "WIDGET_SHOW_DATE_DISTANCE_IN_NOTIFICATION";

	/**
	 * Asset subfolder names; the list entries below are relative paths built as folder, slash,
	 * file name.
	 */
	public final static String heartsFolder = "hearts";
	public final static String ribbonsFolder = "ribbons";
	public final static String fontsFolder = "fonts";
	
	/**
	 * These lists are static but filled only by the constructor, so every instance sees the same
	 * lists and each new instance replaces them with freshly built copies of the same contents.
	 */
	private static List<String> avaibleHearts;
	private static List<String> avaibleRibbons;
	private static List<String> avaibleFonts;

	
	//! The shared preferences interface
	private SharedPreferences sp;
	private Context context;
	
	//! Create a new widget setting interface
	public WidgetSettingInterface(Context context)
	{
		this.context = context;
		avaibleHearts = new ArrayList<String>();
		// Index 0 of the heart and ribbon lists is an empty entry, so the first real asset sits at
		// index 1, which the defaults in getWidgetSettingById rely on.
		avaibleHearts.add("");
		avaibleHearts.add(heartsFolder + "/heart_1.png");

		avaibleRibbons = new ArrayList<String>();
		avaibleRibbons.add("");
		avaibleRibbons.add(ribbonsFolder + "/ribbon_1.png");
		avaibleRibbons.add(ribbonsFolder + "/ribbon_11.png");
		avaibleRibbons.add(ribbonsFolder + "/ribbon_12.png");

		avaibleFonts = new ArrayList<String>();
		avaibleFonts.add(fontsFolder + "/Ariadna script Regular.ttf");
		avaibleFonts.add(fontsFolder + "/Bickham Script One Regular.ttf");

		open();
	}
	
	/**
	 * Returns -1 when the path is not in the list, as List.indexOf does.
	 */
	public int getHeartImageIndex(String heartImage) {
		return avaibleHearts.indexOf(heartImage);
	}

	/**
	 * Throws IndexOutOfBoundsException for an index outside 0 to getHeartImagesCount() minus 1;
	 * the ribbon and font lookups behave the same way.
	 */
	public String getHeartImageByIndex(int i) {
		return avaibleHearts.get(i);
	}

	public int getHeartImagesCount() {
		return avaibleHearts.size();
	}

	public int getRibbonImageIndex(String ribbonImage) {
		return avaibleRibbons.indexOf(ribbonImage);
	}

	public String getRibbonImageByIndex(int i) {
		return avaibleRibbons.get(i);
	}

	public int getRibbonImagesCount() {
		return avaibleRibbons.size();
	}

	public int getFontIndex(String font) {
		return avaibleFonts.indexOf(font);
	}

	public String getFontByIndex(int i) {
		return avaibleFonts.get(i);
	}

	/**
	 * Returns a copy, so callers can change the returned list without touching the shared font
	 * list.
	 */
	public List<String> getAvaibleFonts() {
		return new ArrayList<String>(avaibleFonts);
	}

	public int getFontsCount() {
		return avaibleFonts.size();
	}

	//! Open the preference file
	public void open()
	{
		// The constructor calls this, so sp is set before any read or write.
		sp = context.getSharedPreferences(WidgetSettingInterface.WIDGET_PREF, Context.MODE_PRIVATE);
	}
	
	//! Simple wrapper for retrieve value from hashmap
	private Object getValue(Map<String, ?> settings, String key, Object defaultVal)
	{
		// Returns the stored object with its saved type; callers cast it, so a key saved with a
		// different type than the cast expects throws ClassCastException.
		return (settings.containsKey(key))? settings.get(key) : defaultVal;
	}
	
	//! Read the widget preferences for the specified widget id
	public WidgetSettings getWidgetSettingById(int widgetID)
	{
		WidgetSettings widgetSettings = new WidgetSettings();
		
		// getAll gives one map of the whole file, so all fields below come from the same state
		// rather than separate lookups.
		Map<String,?> settings = sp.getAll();
		
		widgetSettings.label = (String)getValue(settings, WIDGET_TEXT + widgetID, null);
		widgetSettings.phoneNumber = (String)getValue(settings, WIDGET_PHONE_NUMBER + widgetID, null);
		// The saved date string, or null when absent, goes through DateUtils.fromString, the
		// counterpart of DateUtils.toString used when writing.
		widgetSettings.firstDate = DateUtils.fromString((String)getValue(settings, WIDGET_DATE + widgetID, null));
		
		widgetSettings.useAlternateColor = (Boolean)getValue(settings, WIDGET_USE_ALTERNATE_COLOR + widgetID, false);
		widgetSettings.heartColor = (Integer)getValue(settings, WIDGET_HEART_COLOR + widgetID, android.graphics.Color.RED);
		widgetSettings.heartTextColor = (Integer)getValue(settings, WIDGET_HEART_TEXT_COLOR + widgetID, android.graphics.Color.WHITE);
		widgetSettings.heartTextBold = (Boolean)getValue(settings, WIDGET_HEART_TEXT_BOLD + widgetID, false);
		// Text sizes are stored with putFloat and must be read back as Float; 50 here and 25 for
		// the ribbon apply only when the key is absent.
		widgetSettings.heartTextSize =(Float)getValue(settings, WIDGET_HEART_TEXT_SIZE + widgetID, 50f);
		
		widgetSettings.widgetAlpha = (Integer)getValue(settings, WIDGET_ALPHA + widgetID, 255);
		
		widgetSettings.ribbonTextColor = (Integer)getValue(settings, WIDGET_RIBBON_LABEL_TEXT_COLOR +  widgetID, android.graphics.Color.WHITE);
		widgetSettings.ribbonTextBold = (Boolean)getValue(settings, WIDGET_RIBBON_LABEL_TEXT_BOLD +  widgetID, false);
		widgetSettings.ribbonTextSize =(Float)getValue(settings, WIDGET_RIBBON_TEXT_SIZE +  widgetID, 25f);
		
		widgetSettings.action = (Integer)getValue(settings, WIDGET_HEART_ACTION + widgetID, WidgetSettings.ASK_ACTION);
		
		// A widget with no saved images gets the first real heart and ribbon, at index 1 of each
		// list.
		widgetSettings.heartImage = (String)getValue(settings, WIDGET_HEART_IMAGE + widgetID, avaibleHearts.get(1));
		widgetSettings.ribbonImage = (String)getValue(settings, WIDGET_RIBBON_IMAGE + widgetID, avaibleRibbons.get(1));
		widgetSettings.widgetType = (Integer)getValue(settings, WIDGET_TYPE + widgetID, WidgetSettings.SMALL_WIDGET);

		// Fonts default to an empty string rather than null.
		widgetSettings.heartLabelFont = (String)getValue(settings, WIDGET_HEART_LABEL_FONT + widgetID, "");
		widgetSettings.ribbonLabelFont = (String)getValue(settings, WIDGET_RIBBON_LABEL_FONT + widgetID, "");
		widgetSettings.showDateDistanceInNotification = (Boolean)getValue(settings, WIDGET_SHOW_DATE_DISTANCE_IN_NOTIFICATION + widgetID, false);

		return widgetSettings;
	}
	
	//! Write the value for the specified widget id
	public void writeWidgetSettingById(int widgetID, WidgetSettings widgetSettings)
	{
		// All fields go into one editor, so nothing reaches the file until the commit at the end.
		SharedPreferences.Editor editor = sp.edit();
		
		editor.putString(WIDGET_TEXT + widgetID, widgetSettings.label);
		editor.putString(WIDGET_PHONE_NUMBER + widgetID, widgetSettings.phoneNumber);
		editor.putString(WIDGET_DATE + widgetID, DateUtils.toString(widgetSettings.firstDate));
		
		editor.putBoolean(WIDGET_USE_ALTERNATE_COLOR + widgetID, widgetSettings.useAlternateColor);
		editor.putInt(WIDGET_HEART_COLOR + widgetID, widgetSettings.heartColor);
		editor.putInt(WIDGET_HEART_TEXT_COLOR + widgetID, widgetSettings.heartTextColor);
		editor.putBoolean(WIDGET_HEART_TEXT_BOLD + widgetID, widgetSettings.heartTextBold);
		editor.putFloat(WIDGET_HEART_TEXT_SIZE + widgetID, widgetSettings.heartTextSize);
		
		editor.putInt(WIDGET_ALPHA + widgetID, widgetSettings.widgetAlpha);
		
		editor.putInt(WIDGET_RIBBON_LABEL_TEXT_COLOR +  widgetID, widgetSettings.ribbonTextColor);
		editor.putBoolean(WIDGET_RIBBON_LABEL_TEXT_BOLD +  widgetID, widgetSettings.ribbonTextBold);
		editor.putFloat(WIDGET_RIBBON_TEXT_SIZE +  widgetID, widgetSettings.ribbonTextSize);
		
		editor.putInt(WIDGET_HEART_ACTION + widgetID, widgetSettings.action);
		editor.putString(WIDGET_HEART_IMAGE + widgetID, widgetSettings.heartImage);
		editor.putString(WIDGET_RIBBON_IMAGE + widgetID,widgetSettings.ribbonImage);
		editor.putInt(WIDGET_TYPE + widgetID, widgetSettings.widgetType);

		editor.putString(WIDGET_HEART_LABEL_FONT + widgetID, widgetSettings.heartLabelFont);
		editor.putString(WIDGET_RIBBON_LABEL_FONT + widgetID, widgetSettings.ribbonLabelFont);
		editor.putBoolean(WIDGET_SHOW_DATE_DISTANCE_IN_NOTIFICATION + widgetID, widgetSettings.showDateDistanceInNotification);

		// commit writes synchronously and returns whether the write succeeded; that result is not
		// checked here.
		editor.commit();
	}
	
	//! Remove all the settings for the specified widgets
	public void removeWidgetSettings(int[] appWidgetIds)
	{
		// Keep these keys in step with those written above; any key left out stays in the file and
		// is read back for a later widget with the same id. An empty id array commits no changes.
		SharedPreferences.Editor editor = sp.edit();
		for(int widgetID : appWidgetIds)
		{
			editor.remove(WIDGET_TEXT + widgetID);
			editor.remove(WIDGET_PHONE_NUMBER + widgetID);
			editor.remove(WIDGET_DATE + widgetID);
			
			editor.remove(WIDGET_USE_ALTERNATE_COLOR + widgetID);
			editor.remove(WIDGET_HEART_COLOR + widgetID);
			editor.remove(WIDGET_HEART_TEXT_COLOR + widgetID);
			editor.remove(WIDGET_HEART_TEXT_BOLD + widgetID);
			editor.remove(WIDGET_HEART_TEXT_SIZE + widgetID);
			
			editor.remove(WIDGET_ALPHA + widgetID);
			
			editor.remove(WIDGET_RIBBON_LABEL_TEXT_COLOR +  widgetID);
			editor.remove(WIDGET_RIBBON_LABEL_TEXT_BOLD +  widgetID);
			editor.remove(WIDGET_RIBBON_TEXT_SIZE +  widgetID);
			
			editor.remove(WIDGET_HEART_ACTION + widgetID);
			editor.remove(WIDGET_HEART_IMAGE + widgetID);
			editor.remove(WIDGET_RIBBON_IMAGE + widgetID);
			editor.remove(WIDGET_TYPE + widgetID);

			editor.remove(WIDGET_HEART_LABEL_FONT + widgetID);
			editor.remove(WIDGET_RIBBON_LABEL_FONT + widgetID);
			editor.remove(WIDGET_SHOW_DATE_DISTANCE_IN_NOTIFICATION + widgetID);

		}
		// One commit after the loop removes the keys of all given ids together.
		editor.commit();
	}
}
