package com.ixverio.lovelywidgetlite;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start, not a test: plays the home screen for one widget (-Dwidget=small|medium|big). It
 * places the widget, opens its configuration screen, presses Apply and taps the widget.
 * Run with: mvn -B test -Dtest=HomeScreen -Dwidget=big
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1500dp")
public class HomeScreen {

    @Test
    public void start() throws Exception {
        // Any value other than medium or big gives the small widget.
        String size = System.getProperty("widget", "small");
        Class<? extends AbstractLovelyWidget> provider = LovelyWidgetSmall.class;
        Class<? extends ConfigActivitySmall> screen = ConfigActivitySmall.class;
        int layout = R.layout.lovely_widget_small;
        if (size.equals("medium")) {
            provider = LovelyWidgetMedium.class;
            screen = ConfigActivityMedium.class;
            layout = R.layout.lovely_widget_medium;
        } else if (size.equals("big")) {
            provider = LovelyWidgetBig.class;
            screen = ConfigActivityBig.class;
            layout = R.layout.lovely_widget_big;
        }
        // The pictures go under target, relative to the working directory.
        File dir = new File("target/home-screen");
        dir.mkdirs();

        // 1. The widget is placed: a new id is bound to the provider, whose onUpdate runs.
        // 2. Its configuration screen opens, as the home screen starts it, and draws its preview.
        ConfigActivitySmall activity = Screens.configure(screen, provider, layout).get();
        int id = activity.widgetID;
        View screenView = activity.getWindow().getDecorView();
        save(screenView, screenView.getWidth(), screenView.getHeight(), new File(dir, "config-" + size + ".png"));

        // 3. The user presses Apply.
        activity.onApplyClick(null);
        // RESULT_OK, which is -1, means the home screen keeps the widget.
        System.out.println("configuration screen result code: " + shadowOf(activity).getResultCode());
        View widget = Screens.widget(id);
        // A 512 square holds any of the three widget sizes.
        save(widget, 512, 512, new File(dir, "widget-" + size + ".png"));

        // 4. The user taps the widget.
        widget.findViewById(R.id.canvas).performClick();
        Screens.idle();
        System.out.println("the tap starts: " + shadowOf(Screens.app()).getNextStartedActivity());
    }

    private static void save(View view, int width, int height, File file) throws Exception {
        // A view that was never laid out has no size. Measuring it at exactly width by height and
        // laying it out gives it one before it is drawn.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the quality value of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("wrote " + file.getAbsolutePath());
    }
}
