/*
 * Builds intents for calling or texting a number and for opening an activity tied to one widget.
 */
package com.ixverio.lovelywidgetlite.Utils;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class IntentUtils {
    /**
     * Returns null for null or empty input; the number is URI-encoded so characters like # survive
     * in the tel: URI.
     */
    public static Intent callNumberIntent(String recipient) {
        Intent intent = null;
        if (recipient != null && !StringUtils.isEmpty(recipient)) {
            intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + Uri.encode(recipient)));
        }
        return intent;
    }

    public static Intent writeMessageIntent(String recipient) {
        Intent intent = null;
        if (recipient != null && !StringUtils.isEmpty(recipient)) {
            intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("sms:" + Uri.encode(recipient)));
        }
        return intent;
    }    
    

    public static Intent getWidgetActivityIntent(Context c, int widgetId, Class<?> clazz) {
        Intent intent = new Intent(c, clazz);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        intent.setData(Uri.withAppendedPath(Uri.parse("abc" + "://widget/id/"), String.valueOf(widgetId)));
        return intent;
    }
}
