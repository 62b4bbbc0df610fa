/*
 * Presents a popup of actions for one home-screen widget, using the widgetSettings, widgetID and
 * widgetSettingsInterface it inherits from WidgetActivity. Tapping the background calls reject().
 * The settings button opens the config screen that matches the stored widget type. The call and
 * message buttons launch the dialer or messaging for the stored number, or show a toast when no
 * number is set. Every button handler ends by calling reject(), and the remember checkbox decides
 * whether a chosen action is saved for the widget.
 */
package com.ixverio.lovelywidgetlite;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixverio.lovelywidgetlite.Utils.IntentUtils;
import com.ixverio.lovelywidgetlite.Utils.StringUtils;

public class ActionActivity extends WidgetActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actions);
        final RelativeLayout activityBackground = (RelativeLayout) findViewById(R.id.layoutbackground);
        activityBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    reject();
            }
        });

        final Button settingsAction = (Button) findViewById(R.id.settingsAction);
        settingsAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored widget type picks the config activity, and each intent carries this
                // widgetID so the screen edits the same widget.
                switch (widgetSettings.widgetType) {
                    case WidgetSettings.SMALL_WIDGET:
                        // Only the small, medium and big types open a config screen; any other
                        // value just closes the popup.
                        startActivity(IntentUtils.getWidgetActivityIntent(ActionActivity.this, widgetID, ConfigActivitySmall.class));
                        break;
                    case WidgetSettings.MEDIUM_WIDGET:
                        startActivity(IntentUtils.getWidgetActivityIntent(ActionActivity.this, widgetID, ConfigActivityMedium.class));
                        break;
                    case WidgetSettings.BIG_WIDGET:
                        startActivity(IntentUtils.getWidgetActivityIntent(ActionActivity.this, widgetID, ConfigActivityBig.class));
                        break;
                }
                // reject() runs after startActivity in every case, including a type that matches
                // no case.
                reject();
            }
        });

        final Button callAction = (Button) findViewById(R.id.callAction);
        callAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check comes first, so isEmpty is only reached with a real string; a
                // null or an empty number both end in the toast.
                if (widgetSettings.phoneNumber != null && !StringUtils.isEmpty(widgetSettings.phoneNumber)) {
                    // When "remember" is ticked, the call action is saved and the widget is redrawn
                    // so later taps call directly.
                    if (isRememberChoose()) {
                        // The action is set on the shared widgetSettings object and then written
                        // under widgetID, so it outlives this popup.
                        widgetSettings.action = WidgetSettings.CALL_ACTION;
                        widgetSettingsInterface.writeWidgetSettingById(widgetID, widgetSettings);
                        updateWidget();
                    }
                    startActivity(IntentUtils.callNumberIntent(widgetSettings.phoneNumber));
                    // On success accept() runs before the reject() below; with no number, only
                    // reject() runs.
                    accept();
                } else {
                    showEmptyNumberAlert();
                }
                reject();
            }
        });

        final Button sendMessageAction = (Button) findViewById(R.id.sendMessageAction);
        sendMessageAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (widgetSettings.phoneNumber != null && !StringUtils.isEmpty(widgetSettings.phoneNumber)) {
                    // Same as the call branch, but stores the message action so later taps open
                    // messaging.
                    if (isRememberChoose()) {
                        widgetSettings.action = WidgetSettings.WRITE_MESSAGE_ACTION;
                        widgetSettingsInterface.writeWidgetSettingById(widgetID, widgetSettings);
                        updateWidget();
                    }

                    // The stored number is passed unchanged to the messaging intent.
                    startActivity(IntentUtils.writeMessageIntent(widgetSettings.phoneNumber));
                    accept();
                } else {
                    showEmptyNumberAlert();
                }
                reject();
            }
        });

        CheckBox checkbox = (CheckBox) findViewById(R.id.rememberChoose);
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Any change to the box is undone at once and the limited-version message is
                // shown, so the box reads unchecked after every user tap.
                buttonView.setChecked(false);
                WidgetBuildConfig.showLimitedMessage(ActionActivity.this);
            }
        });
    }

    /**
     * Reads the checkbox state at the moment an action is chosen rather than caching it.
     */
    boolean isRememberChoose() {
        CheckBox checkbox = (CheckBox) findViewById(R.id.rememberChoose);
        return checkbox.isChecked();
    }

    /**
     * Short toast from the numberNotSetText resource; reached only when the stored number is null
     * or empty.
     */
    private void showEmptyNumberAlert() {
        Toast.makeText(this, R.string.numberNotSetText, Toast.LENGTH_SHORT).show();
    }

}
