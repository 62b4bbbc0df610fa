/*
 * Extends the medium configuration screen with ribbon text settings (size, colour, font and bold)
 * and ribbon image browsing, and previews the result as a heart with a ribbon. onCreate swaps in
 * the big layout and marks the settings as big after the parent chain has set its own type.
 * onResume wires each ribbon section; each one copies its value into the shared widgetSettings,
 * updates the section's display, and then the preview is redrawn. Every change ends in
 * updateHeart(), which cancels any running draw and starts a BigHeartUpdater that renders the
 * bitmap off the main thread and posts it to the canvas view. The prev and next buttons step
 * through ribbon images with wrap-around.
 */
package com.ixverio.lovelywidgetlite;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.ixverio.lovelywidgetlite.Dialogs.ColorPickerDialog;
import com.ixverio.lovelywidgetlite.Dialogs.InputNumberDialog;
import com.ixverio.lovelywidgetlite.Dialogs.ItemsDialog;
import com.ixverio.lovelywidgetlite.Utils.ImageUtils;
import com.ixverio.lovelywidgetlite.Utils.StringUtils;

public class ConfigActivityBig extends ConfigActivityMedium {

    private SettingsEditText ribbonTextSizeSection;
    private SettingsEditText ribbonTextFontSection;
    private SettingsEditText ribbonTextColorSection;
    private SettingsEditText ribbonTextBoldSection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_big);
        // Set after super.onCreate, which sets the medium type, so this value is the one that
        // stays.
        widgetSettings.widgetType = WidgetSettings.BIG_WIDGET;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sections are wired again on every resume, and the preview is redrawn last, after all
        // sections have synced widgetSettings.
        initRibbon();
        initRibbonTextSizeSection();
        initRibbonTextColorSection();
        initRibbonTextFontSection();
        initRibbonTextBoldSection();
        updateHeart();
    }

    private void initRibbonTextBoldSection() {
        ribbonTextBoldSection = (SettingsEditText) findViewById(R.id.ribbonTextBoldSection);
        ribbonTextBoldSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles from the checkbox's current state, so the stored flag and the view stay
                // equal.
                setRibbonTextBold(!ribbonTextBoldSection.isChecked());
                updateHeart();
            }
        });
        // Syncs the view with the stored flag when the screen is built.
        setRibbonTextBold(widgetSettings.ribbonTextBold);
    }

    private void setRibbonTextBold(boolean isBold) {
        widgetSettings.ribbonTextBold = isBold;
        ribbonTextBoldSection.setChecked(isBold);
    }

    private void initRibbonTextColorSection() {
        ribbonTextColorSection = (SettingsEditText) findViewById(R.id.ribbonTextColorSection);
        final ColorPickerDialog ribbonTextColorDialog = getColorPickerDialog("RIBBON_TEXT_COLOR_DIALOG");
        ribbonTextColorDialog.setTitle(ribbonTextColorSection.getTitleText());
        ribbonTextColorDialog.setListener(new ColorPickerDialog.onColorSetListener() {
            @Override
            public void onColorSet(int color) {
                setRibbonTextColor(color);
                updateHeart();
            }
        });
        // Tapping this section shows the limited-version message; the colour dialog prepared above
        // is not opened from here.
        ribbonTextColorSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WidgetBuildConfig.showLimitedMessage(ConfigActivityBig.this);
            }
        });
        // The stored colour is still shown as the section's swatch.
        setRibbonTextColor(widgetSettings.ribbonTextColor);
    }

    private void setRibbonTextColor(int color) {
        widgetSettings.ribbonTextColor = color;
        ribbonTextColorSection.setColor(color);
    }

    private void initRibbonTextFontSection() {
        final ItemsDialog pickFontsDialog = getItemsDialog("RIBBON_TEXT_FONTS_DLG");
        pickFontsDialog.setItems(getFontsNames());
        ribbonTextFontSection = (SettingsEditText) findViewById(R.id.ribbonTextFontSection);
        pickFontsDialog.setTitle(ribbonTextFontSection.getTitleText());
        pickFontsDialog.setItemsDialogListener(new ItemsDialog.ItemsDialogListener() {
            @Override
            public void onChooseItem(int item) {
                setRibbonLabelFont(item);
                updateHeart();
            }
        });
        ribbonTextFontSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickFontsDialog.show(getSupportFragmentManager(), "RIBBON_TEXT_FONTS_DLG");
            }
        });
        // Dialog item numbers are one above font list indexes: item 0 means no font and item n
        // means font n - 1. A stored font at list index 2 is therefore shown as item 3.
        setRibbonLabelFont(widgetSettingsInterface.getFontIndex(widgetSettings.ribbonLabelFont) + 1);
    }

    private void setRibbonLabelFont(int fontIndex) {
        // A negative index leaves the font and its hint untouched.
        if (fontIndex >= 0) {
            // For example, item 0 stores an empty string and item 3 stores getFontByIndex(2).
            widgetSettings.ribbonLabelFont = fontIndex == 0 ? "" :
                    widgetSettingsInterface.getFontByIndex(fontIndex - 1);
            // A set font shows the name taken from its path; an empty one shows the default hint
            // text.
            if (widgetSettings.ribbonLabelFont != null && !StringUtils.isEmpty(widgetSettings.ribbonLabelFont)) {
                ribbonTextFontSection.setHintText(getFontNameFromPath(widgetSettings.ribbonLabelFont));
            } else if (StringUtils.isEmpty(widgetSettings.ribbonLabelFont)) {
                ribbonTextFontSection.setHintText(getString(R.string.heartLabelFontSectionHint));
            }
        }
    }

    private void initRibbonTextSizeSection() {
        ribbonTextSizeSection = (SettingsEditText) findViewById(R.id.ribbonTextSizeSection);

        final InputNumberDialog inputRibbonTextSizeDialog = getInputNumberDialog("inputRibbonTextSizeDialog");
        inputRibbonTextSizeDialog.setTitle(ribbonTextSizeSection.getTitleText());
        // The dialog accepts sizes from 0 to 100.
        inputRibbonTextSizeDialog.setMinValue(0);
        inputRibbonTextSizeDialog.setMaxValue(100);
        // The float size is truncated for the integer dialog, so 14.7 opens as 14.
        inputRibbonTextSizeDialog.setInitialValue((int) widgetSettings.ribbonTextSize);
        inputRibbonTextSizeDialog.setInputNumberDialogListener(new InputNumberDialog.InputNumberDialogListener() {
            @Override
            public void onChangeValue(int value) {
                setRibbonTextSize(value);
                updateHeart();
            }
        });
        ribbonTextSizeSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset on each tap so the dialog opens at the current size, not the size from
                // when the screen was built.
                inputRibbonTextSizeDialog.setInitialValue((int) widgetSettings.ribbonTextSize);
                inputRibbonTextSizeDialog.show(getSupportFragmentManager(), "inputRibbonTextSizeDialog");
            }
        });

        setRibbonTextSize(widgetSettings.ribbonTextSize);
    }

    private void setRibbonTextSize(float ribbonTextSize) {
        widgetSettings.ribbonTextSize = ribbonTextSize;
        // Shown as a float string, so a chosen 14 reads "14.0".
        ribbonTextSizeSection.setHintText(String.valueOf(ribbonTextSize));
    }

    @Override
    protected void initNavigation() {
        // Parent navigation is wired first, then the ribbon image buttons.
        super.initNavigation();
        ImageButton prevRibbonImageButton = (ImageButton) findViewById(R.id.prevRibbonButton);
        prevRibbonImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int imagesCount = widgetSettingsInterface.getRibbonImagesCount();
                // The guard keeps an empty image list from being indexed.
                if (imagesCount > 0) {
                    int currentIndex = widgetSettingsInterface.getRibbonImageIndex(widgetSettings.ribbonImage);
                    currentIndex--;
                    Log.d("tag", String.valueOf(currentIndex));
                    // Stepping back from the first image wraps to the last: with 5 images, index 0
                    // becomes -1 and then 4.
                    if (currentIndex < 0) {
                        currentIndex = imagesCount - 1;
                    }

                    Log.d("tag", String.valueOf(currentIndex));
                    widgetSettings.ribbonImage = widgetSettingsInterface.getRibbonImageByIndex(currentIndex);
                    setRibbonImage(widgetSettings.ribbonImage);
                    updateHeart();
                }
            }
        });

        ImageButton nextRibbonImageButton = (ImageButton) findViewById(R.id.nextRibbonButton);
        nextRibbonImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int imagesCount = widgetSettingsInterface.getRibbonImagesCount();
                if (imagesCount > 0) {
                    int currentIndex = widgetSettingsInterface.getRibbonImageIndex(widgetSettings.ribbonImage);
                    currentIndex++;
                    // Stepping past the last image wraps to the first: with 5 images, index 4
                    // becomes 5 and then 0.
                    if (currentIndex >= imagesCount) {
                        currentIndex = 0;
                    }
                    widgetSettings.ribbonImage = widgetSettingsInterface.getRibbonImageByIndex(currentIndex);
                    setRibbonImage(widgetSettings.ribbonImage);
                    updateHeart();
                }
            }
        });

    }

    @Override
    protected void updateHeart() {
        Log.d("LOG", "UPDATE BIG HEART");
        // A running draw is cancelled so only the newest settings reach the canvas; a cancelled
        // AsyncTask does not run onPostExecute.
        if (updater != null) {
            updater.cancel(true);
            updater = null;
        }

        updater = new BigHeartUpdater(this);
        updater.execute(widgetSettings);
    }

    private void setRibbonImage(String ribbonImage) {
        widgetSettings.ribbonImage = ribbonImage;
    }

    /**
     * Draws the heart with ribbon on a background thread, then sets the bitmap on the canvas view
     * on the main thread.
     */
    private class BigHeartUpdater extends AsyncTask<WidgetSettings, Void, Bitmap> {

        private Context context;

        public BigHeartUpdater(Context context) {
            this.context = context;
        }

        @Override
        protected Bitmap doInBackground(WidgetSettings... params) {
            // Reads the activity's widgetSettings directly; updateHeart passes that same object to
            // execute.
            return ImageUtils.drawHeartWithRibbon(context, widgetSettings);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            ImageView canvas = (ImageView) findViewById(R.id.canvas);
            canvas.setImageBitmap(result);
            // Cleared so the next updateHeart finds no task to cancel.
            updater = null;
        }
    }

    private void initRibbon() {

    }
}
