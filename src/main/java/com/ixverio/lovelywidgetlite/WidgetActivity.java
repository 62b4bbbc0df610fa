package com.ixverio.lovelywidgetlite;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.RemoteViews;

//! An activity for manage widget creation and configuration
public class WidgetActivity extends FragmentActivity 
{		
	/**
	 * Bundle key under which the edited settings survive activity recreation.
	 */
	private static String WIDGET_SETTINGS_BUNDLE_TAG =  "widgetSettings";
	//! The id of the widget managed by this activity
	protected int widgetID = 0;
	//! The return intent to set as result when the activity is completed
	protected Intent resultValue;
	//! Store the widget settings
	protected WidgetSettings widgetSettings;
	//! The interface for manage the widget preferences 
	protected WidgetSettingInterface widgetSettingsInterface;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		//Get the widget id
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			// A missing extra leaves the invalid id in place so the check below rejects it.
			widgetID = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		}

		
		if (widgetID == AppWidgetManager.INVALID_APPWIDGET_ID) 
		{
			// reject() only finishes the activity; onCreate keeps running, so the setup below
			// still runs for the invalid id.
			reject(); //not valid widget id
		}

		resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);
		// Cancelled is the default result, so leaving by back press does not add the widget; only
		// accept() changes it to OK.
		setResult(RESULT_CANCELED, resultValue);
		
		widgetSettingsInterface = new WidgetSettingInterface(this);
		// Fresh starts load stored preferences; recreations restore the in-progress edits so
		// unsaved changes are kept.
		if(savedInstanceState  == null)
			widgetSettings = widgetSettingsInterface.getWidgetSettingById(widgetID);
		else
			widgetSettings = savedInstanceState.getParcelable(WIDGET_SETTINGS_BUNDLE_TAG);
	}
	
	@Override
    protected void onSaveInstanceState (Bundle outState)
    {
        super.onSaveInstanceState(outState);
        
        outState.putParcelable(WIDGET_SETTINGS_BUNDLE_TAG, widgetSettings);
    }
	
	/**
	 * Picks the layout matching the widget type and pushes it to the home screen.
	 */
	void updateWidget()
	{
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		RemoteViews views = null;
		
		//Updating the various type of widgets
		switch (widgetSettings.widgetType) 	
		{
			case WidgetSettings.SMALL_WIDGET:
				views = new RemoteViews(getPackageName(), R.layout.lovely_widget_small);
				LovelyWidgetSmall.updateSmallWidget(views, this, appWidgetManager, widgetSettings, widgetID);
				break;
	
			case WidgetSettings.MEDIUM_WIDGET:
				views = new RemoteViews(getPackageName(), R.layout.lovely_widget_medium);
				LovelyWidgetMedium.updateMediumWidget(views, this, appWidgetManager, widgetSettings, widgetID);
				break;
			
			case WidgetSettings.BIG_WIDGET:
				views = new RemoteViews(getPackageName(), R.layout.lovely_widget_big);
				LovelyWidgetBig.updateBigWidget(views, this, appWidgetManager, widgetSettings, widgetID);
				break;
		}
		// An unknown widget type leaves views null and still reaches this call.
		appWidgetManager.updateAppWidget(widgetID, views);
	}
	
	//! Abort all changes and finish the activity
	public void reject()
	{
		setResult(RESULT_CANCELED, resultValue);
		finish();
	}
	
	//! Apply all changes and finish the activity
	public void accept()
	{
		setResult(RESULT_OK, resultValue);
		finish();
	}
}
