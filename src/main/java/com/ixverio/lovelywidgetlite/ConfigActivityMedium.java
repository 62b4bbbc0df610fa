package com.ixverio.lovelywidgetlite;

import android.os.Bundle;

/**
 * Config screen for the medium widget; reuses the small screen's logic with its own layout.
 */
public class ConfigActivityMedium extends ConfigActivitySmall {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_medium);
        // Marks the settings as medium; ConfigActivityBig overrides this with big after calling
        // here.
        widgetSettings.widgetType = WidgetSettings.MEDIUM_WIDGET;
    }

}
