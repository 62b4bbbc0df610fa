/*
 * Runs the configuration screen for the small heart widget. Each time the screen resumes, it binds
 * the layout's settings rows to the shared widgetSettings object, giving each row a dialog, a
 * toggle or a limited-version message. Each change goes through a set method that writes the field
 * and refreshes the row's hint, color or check mark. Most changes then call updateHeart, which
 * renders the preview off the UI thread through a single cancellable AsyncTask. Dialog fragments
 * are looked up by tag, so ones restored by the fragment manager get fresh listeners. Apply writes
 * the settings for widgetID and refreshes the widget, while Cancel finishes without writing.
 */
package com.ixverio.lovelywidgetlite;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixverio.lovelywidgetlite.Dialogs.AboutDialog;
import com.ixverio.lovelywidgetlite.Dialogs.ColorPickerDialog;
import com.ixverio.lovelywidgetlite.Dialogs.ColorPickerDialog.onColorSetListener;
import com.ixverio.lovelywidgetlite.Dialogs.DateDialog;
import com.ixverio.lovelywidgetlite.Dialogs.DateDialog.onDateChangeListener;
import com.ixverio.lovelywidgetlite.Dialogs.InputNumberDialog;
import com.ixverio.lovelywidgetlite.Dialogs.InputNumberDialog.InputNumberDialogListener;
import com.ixverio.lovelywidgetlite.Dialogs.InputTextDialog;
import com.ixverio.lovelywidgetlite.Dialogs.InputTextDialog.InputTextDialogListener;
import com.ixverio.lovelywidgetlite.Dialogs.ItemsDialog;
import com.ixverio.lovelywidgetlite.Dialogs.ItemsDialog.ItemsDialogListener;
import com.ixverio.lovelywidgetlite.Utils.DateUtils;
import com.ixverio.lovelywidgetlite.Utils.ImageUtils;
import com.ixverio.lovelywidgetlite.Utils.StringUtils;

import java.util.Calendar;
import java.util.List;

public class ConfigActivitySmall extends WidgetActivity {
    private SettingsEditText heartLabelSection;
    private SettingsEditText heartActionsSection;
    private SettingsEditText useAlternateColorSection;
    private SettingsEditText heartColorSection;
    private SettingsEditText phoneNumberSection;
    private SettingsEditText heartTextColorSection;
    private SettingsEditText heartTextSizeSection;
    private SettingsEditText widgetAlphaSection;
    private SettingsEditText heartLabelFontSection;
    private SettingsEditText heartLabelBoldSection;
    private SettingsEditText firstDateSection;
    private SettingsEditText showDateDistanceInNotificationSection;

    /**
     * Request code for the contact picker started from the phone number row; onActivityResult
     * matches on it to read the picked number.
     */
    private static final int PICK_CONTACT = 3;
    /**
     * At most one preview render is kept here. It is null when none is running, and updateHeart,
     * onPause and onPostExecute all keep it that way.
     */
    protected AsyncTask<WidgetSettings, Void, Bitmap> updater = null;

    /**
     * Draws the heart bitmap on a background thread from the settings passed to execute, then puts
     * the result into the preview ImageView on the UI thread.
     */
    private class SmallHeartUpdater extends AsyncTask<WidgetSettings, Void, Bitmap> {
        private Context context;

        public SmallHeartUpdater(Context context) {
            this.context = context;
        }

        @Override
        protected Bitmap doInBackground(WidgetSettings... params) {
            // Only the first settings argument is used; updateHeart always passes exactly one.
            return ImageUtils.drawHeart(context, params[0]);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Under the AsyncTask contract, a task cancelled by updateHeart or onPause never
            // reaches here, so a stale bitmap cannot replace a newer one.
            super.onPostExecute(result);
            ImageView canvas = (ImageView) findViewById(R.id.canvas);
            canvas.setImageBitmap(result);
            // Clearing the field tells the next updateHeart that no render is running.
            updater = null;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set here because every init method called from onResume looks its
        // rows up with findViewById.
        setContentView(R.layout.activity_config_small);
        // This marks the settings as belonging to the small widget. It is set before onResume,
        // which reads the settings into the sections.
        widgetSettings.widgetType = WidgetSettings.SMALL_WIDGET;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops a running render so its result is not posted while the screen is paused; onResume
        // starts a new one.
        if (updater != null) {
            updater.cancel(true);
            updater = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // All rows are rebuilt on every resume. Order matters: initUseAlternateColorSection must
        // run before initHeartColorSection, because that method calls setHeartImage, which writes
        // to useAlternateColorSection.
        initHeartLabelSection();
        initPhoneNumberSection();
        initHeartActionsSection();
        initUseAlternateColorSection();
        initHeartColorSection();
        initHeartTextColorSection();
        initNavigation();
        initBuyFullVersionSection();
        initShareFriendsSection();
        initLeaveCommentSection();
        initAboutWidgetSection();
        initHeartTextSizeSection();
        initWidgetAlphaSection();
        initHeartLabelFontSection();
        initHeartLabelBoldSection();
        initFirstDateSection();
        initShowDateDistanceInNotificationSection();
        // The small and medium screens draw the preview here. The big screen skips this call and
        // draws its own preview with the ribbon.
        if (!(this instanceof ConfigActivityBig)) {
            updateHeart();
        }
    }

    private void initShowDateDistanceInNotificationSection() {
        showDateDistanceInNotificationSection = (SettingsEditText) findViewById(R.id.showDateDistanceInNotificationSection);
        // Tapping the row only shows the limited-version message, so the check mark just reflects
        // the stored value.
        showDateDistanceInNotificationSection.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                WidgetBuildConfig.showLimitedMessage(ConfigActivitySmall.this);
            }
        });

        setShowDateDistanceInNotificationSection(widgetSettings.showDateDistanceInNotification);
    }

    private void setShowDateDistanceInNotificationSection(boolean isChecked) {
        widgetSettings.showDateDistanceInNotification = isChecked;
        showDateDistanceInNotificationSection.setChecked(isChecked);
    }

    private void initHeartLabelBoldSection() {
        heartLabelBoldSection = (SettingsEditText) findViewById(R.id.heartLabelBoldSection);
        heartLabelBoldSection.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Toggles from the row's current check mark, then redraws the preview so the bold
                // label shows.
                setHeartTextBold(!heartLabelBoldSection.isChecked());
                updateHeart();
            }
        });
        setHeartTextBold(widgetSettings.heartTextBold);
    }

    private void initFirstDateSection() {
        firstDateSection = (SettingsEditText) findViewById(R.id.firstDateSection);

        final DateDialog dateDialog = getDateDialog("DateDialog");
        dateDialog.setTitle(firstDateSection.getTitleText());
        dateDialog.setListener(new onDateChangeListener() {
            @Override
            public void onDateChange(int year, int monthOfYear, int dayOfMonth) {
                // Only year, month and day are replaced, so the time of day stays at the moment of
                // the change. Calendar.MONTH is zero-based, so monthOfYear must arrive in that
                // form.
                Calendar date = Calendar.getInstance();
                date.set(Calendar.YEAR, year);
                date.set(Calendar.MONTH, monthOfYear);
                date.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                setFirstDate(date);
                updateHeart();
            }
        });

        firstDateSection.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The initial date is set on each tap rather than once, so the dialog opens on the
                // latest choice.
                dateDialog.setInitialDate(widgetSettings.firstDate);
                dateDialog.show(getSupportFragmentManager(), "DateDialog");
            }
        });

        setFirstDate(widgetSettings.firstDate);
    }

    protected void setFirstDate(Calendar date) {
        widgetSettings.firstDate = date;
        // A null date is stored but leaves the row's previous hint in place.
        if (widgetSettings.firstDate != null) {
            firstDateSection.setHintText(DateUtils.toString(widgetSettings.firstDate));
        }
    }

    /**
     * Builds the font picker list: each stored path is reduced to a display name, and a blank
     * first entry stands for no font. For example, fonts/A.ttf and fonts/B.ttf give "", "A", "B".
     */
    protected String[] getFontsNames() {
        List<String> fonts = widgetSettingsInterface.getAvaibleFonts();
        for (int i = 0; i < fonts.size(); i++) {
            fonts.set(i, getFontNameFromPath(fonts.get(i)));
        }

        // The blank entry shifts every font down by one, which is why setHeartLabelFont looks up
        // which - 1 and initHeartLabelFontSection adds 1.
        fonts.add(0, "");

        return fonts.toArray(new String[fonts.size()]);
    }

    /**
     * Strips a leading fonts/ and a trailing .ttf when present. For example, fonts/Serif.ttf
     * becomes Serif, and a path with neither part is returned unchanged.
     */
    protected String getFontNameFromPath(String path) {
        String result = path;
        String begin = "fonts/";
        String end = ".ttf";
        if (result.startsWith(begin)) {
            result = result.substring(begin.length());
        }
        if (result.endsWith(end)) {
            result = result.substring(0, result.length() - end.length());
        }
        return result;
    }

    private void initHeartLabelFontSection() {
        final ItemsDialog pickFontsDialog = getItemsDialog("HEART_LABEL_FONTS_DLG");
        pickFontsDialog.setItems(getFontsNames());
        heartLabelFontSection = (SettingsEditText) findViewById(R.id.heartLabelFontSection);
        pickFontsDialog.setTitle(heartLabelFontSection.getTitleText());
        pickFontsDialog.setItemsDialogListener(new ItemsDialogListener() {
            @Override
            public void onChooseItem(int which) {
                setHeartLabelFont(which);
                updateHeart();
            }
        });

        heartLabelFontSection.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                pickFontsDialog.show(getSupportFragmentManager(), "HEART_LABEL_FONTS_DLG");
            }
        });

        // Adds 1 to map the settings font to its position in the list with the blank entry. If
        // getFontIndex returns -1, the result is 0, the no-font entry.
        setHeartLabelFont(widgetSettingsInterface.getFontIndex(widgetSettings.heartLabelFont) + 1);
    }

    /**
     * Reuses a dialog the fragment manager already holds under this tag, such as one restored
     * after recreation, so the listener set next reaches the shown dialog. Otherwise it creates a
     * new one. The getters below follow the same pattern.
     */
    private InputTextDialog getInputTextDialog(String tag) {
        InputTextDialog dialog = (InputTextDialog) getSupportFragmentManager().findFragmentByTag(tag);
        if (dialog == null) {
            dialog = new InputTextDialog();
        }
        return dialog;
    }

    protected ItemsDialog getItemsDialog(String tag) {
        ItemsDialog dialog = (ItemsDialog) getSupportFragmentManager().findFragmentByTag(tag);
        if (dialog == null) {
            dialog = new ItemsDialog();
        }
        return dialog;
    }

    protected ColorPickerDialog getColorPickerDialog(String tag) {
        ColorPickerDialog dialog = (ColorPickerDialog) getSupportFragmentManager().findFragmentByTag(tag);
        if (dialog == null) {
            dialog = new ColorPickerDialog();
        }
        return dialog;
    }

    protected InputNumberDialog getInputNumberDialog(String tag) {
        InputNumberDialog dialog = (InputNumberDialog) getSupportFragmentManager().findFragmentByTag(tag);
        if (dialog == null) {
            dialog = new InputNumberDialog();
        }
        return dialog;
    }

    protected DateDialog getDateDialog(String tag) {
        DateDialog dialog = (DateDialog) getSupportFragmentManager().findFragmentByTag(tag);
        if (dialog == null) {
            dialog = new DateDialog();
        }
        return dialog;
    }

    private void initHeartLabelSection() {
        // Uses its own tag, separate from InputPhoneDialog, so label entry and number entry are
        // two distinct dialogs.
        final InputTextDialog inputDialog = getInputTextDialog("InputTextDialog");

        heartLabelSection = (SettingsEditText) findViewById(R.id.heartLabelSection);
        inputDialog.setTitle(heartLabelSection.getTitleText());
        inputDialog.setHint(getString(R.string.enterTextHint));
        inputDialog.setInputTextDialogListener(new InputTextDialogListener() {
            @Override
            public void onChangeText(String text) {
                setHeartLabel(text);
                updateHeart();
            }
        });

        heartLabelSection.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The current label is loaded each time the dialog opens, so it shows the last
                // value set.
                inputDialog.setInitialText(widgetSettings.label);
                inputDialog.show(getSupportFragmentManager(), "InputTextDialog");
            }
        });

        setHeartLabel(widgetSettings.label);
    }

    private void initPhoneNumberSection() {
        final ItemsDialog itemsDialog = getItemsDialog("ItemsDialog");
        // Choice 0 of this list opens manual entry and choice 1 opens the contact picker;
        // onChooseItem depends on that order.
        itemsDialog.setItems(getResources().getStringArray(R.array.choose_contact_input_type));

        phoneNumberSection = (SettingsEditText) findViewById(R.id.phoneNumberLabel);
        final InputTextDialog phoneNumberDialog = getInputTextDialog("InputPhoneDialog");
        phoneNumberDialog.setTitle(phoneNumberSection.getTitleText());
        phoneNumberDialog.setHint(getString(R.string.enterNumberText));
        phoneNumberDialog.setInputTextDialogListener(new InputTextDialogListener() {
            @Override
            public void onChangeText(String text) {
                // Only the stored number and hint change here; no preview redraw is started.
                setPhoneNumber(text);
            }
        });

        setPhoneNumber(widgetSettings.phoneNumber);

        itemsDialog.setTitle(phoneNumberSection.getTitleText());
        itemsDialog.setItemsDialogListener(new ItemsDialogListener() {

            @Override
            public void onChooseItem(int which) {
                if (which == 0) {
                    phoneNumberDialog.show(getSupportFragmentManager(), "InputPhoneDialog");
                } else if (which == 1) {
                    Intent contactPicker = new Intent(Intent.ACTION_PICK);
                    contactPicker.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                    // If no installed app can pick a phone contact, the choice does nothing
                    // instead of failing to start.
                    if (contactPicker.resolveActivity(getPackageManager()) != null) {
                        startActivityForResult(contactPicker, PICK_CONTACT);
                    }
                }
            }
        });

        phoneNumberSection.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The number is preloaded before the choice dialog opens, so manual entry shows
                // the current value if option 0 is picked.
                phoneNumberDialog.setInitialText(widgetSettings.phoneNumber);
                itemsDialog.show(getSupportFragmentManager(), "ItemsDialog");
            }
        });
    }

    private void initWidgetAlphaSection() {
        widgetAlphaSection = (SettingsEditText) findViewById(R.id.widgetAlphaSection);
        final InputNumberDialog inputWidgetAlphaDialog = getInputNumberDialog("inputWidgetAlphaDialog");
        inputWidgetAlphaDialog.setTitle(widgetAlphaSection.getTitleText());
        inputWidgetAlphaDialog.setInputNumberDialogListener(new InputNumberDialogListener() {
            @Override
            public void onChangeValue(int value) {
                setWidgetAlpha(value);
            }
        });

        widgetAlphaSection.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The limits match the 0 to 255 range of ImageView.setAlpha(int). For example, 128
                // makes the preview about half transparent.
                inputWidgetAlphaDialog.setMinValue(0);
                inputWidgetAlphaDialog.setMaxValue(255);
                inputWidgetAlphaDialog.setInitialValue(widgetSettings.widgetAlpha);
                inputWidgetAlphaDialog.show(getSupportFragmentManager(), "inputWidgetAlphaDialog");
            }
        });

        setWidgetAlpha(widgetSettings.widgetAlpha);
    }

    protected void setWidgetAlpha(int widgetAlpha) {
        widgetSettings.widgetAlpha = widgetAlpha;
        ImageView canvas = (ImageView) findViewById(R.id.canvas);
        // The alpha is applied to the preview view directly, so this change needs no updateHeart
        // redraw.
        canvas.setAlpha(widgetAlpha);

        widgetAlphaSection.setHintText(String.valueOf(widgetAlpha));
    }

    private void initHeartTextSizeSection() {
        heartTextSizeSection = (SettingsEditText) findViewById(R.id.heartTextSizeSection);

        final InputNumberDialog inputHeartTextSizeDialog = getInputNumberDialog("inputHeartTextSizeDialog");
        inputHeartTextSizeDialog.setTitle(heartTextSizeSection.getTitleText());
        // Here the limits are set once when the row is built, while the alpha dialog sets its
        // limits on every tap.
        inputHeartTextSizeDialog.setMinValue(0);
        inputHeartTextSizeDialog.setMaxValue(100);
        // The cast drops the fraction of the stored float size; for example, 14.7 becomes 14.
        inputHeartTextSizeDialog.setInitialValue((int) widgetSettings.heartTextSize);
        inputHeartTextSizeDialog.setInputNumberDialogListener(new InputNumberDialogListener() {

            @Override
            public void onChangeValue(int value) {
                setHeartTextSize(value);
                updateHeart();
            }
        });

        heartTextSizeSection.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                inputHeartTextSizeDialog.setInitialValue((int) widgetSettings.heartTextSize);
                inputHeartTextSizeDialog.show(getSupportFragmentManager(), "inputHeartTextSizeDialog");
            }
        });

        setHeartTextSize(widgetSettings.heartTextSize);
    }

    protected void setHeartTextSize(float value) {
        widgetSettings.heartTextSize = value;
        // The hint shows the float form, so a size of 14 appears as 14.0.
        heartTextSizeSection.setHintText(String.valueOf(value));
    }

    private void initHeartActionsSection() {
        final ItemsDialog pickActionsDialog = getItemsDialog("HeartActionsDialog");
        pickActionsDialog.setItems(getResources().getStringArray(R.array.heart_actions));

        heartActionsSection = (SettingsEditText) findViewById(R.id.heartActionsSection);
        pickActionsDialog.setTitle(heartActionsSection.getTitleText());
        pickActionsDialog.setItemsDialogListener(new ItemsDialogListener() {
            @Override
            public void onChooseItem(int which) {
                setHeartAction(which);
            }
        });

        heartActionsSection.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Tapping the row shows the limited-version message instead of the action picker,
                // so the row only displays the stored action.
                WidgetBuildConfig.showLimitedMessage(ConfigActivitySmall.this);
            }
        });

        setHeartAction(widgetSettings.action);
    }

    private void initUseAlternateColorSection() {
        useAlternateColorSection = (SettingsEditText) findViewById(R.id.useAlternateColorSection);

        useAlternateColorSection.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Flips the current check mark and keeps the stored color and image. setHeartImage
                // then enables or disables the color row to match.
                boolean checked = !useAlternateColorSection.isChecked();
                setHeartImage(widgetSettings.heartColor, checked, widgetSettings.heartImage);
                updateHeart();
            }
        });
    }

    private void initHeartColorSection() {
        heartColorSection = (SettingsEditText) findViewById(R.id.heartColorSection);

        final ColorPickerDialog heartColorDialog = getColorPickerDialog("ColorPickerDialog");
        heartColorDialog.setTitle(heartColorSection.getTitleText());
        heartColorDialog.setListener(new ColorPickerDialog.onColorSetListener() {
            @Override
            public void onColorSet(int color) {
                // Keeps the alternate-color flag and image, and replaces only the color.
                setHeartImage(color, widgetSettings.useAlternateColor, widgetSettings.heartImage);
                updateHeart();
            }
        });

        heartColorSection.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                heartColorDialog.setInitialColor(widgetSettings.heartColor);
                heartColorDialog.show(getSupportFragmentManager(), "ColorPickerDialog");
            }
        });

        // Sets the starting state of both the color row and the alternate-color toggle.
        setHeartImage(widgetSettings.heartColor, widgetSettings.useAlternateColor, widgetSettings.heartImage);
    }

    private void initHeartTextColorSection() {
        heartTextColorSection = (SettingsEditText) findViewById(R.id.heartTextColorSection);

        // Its own tag, so a restored heart color dialog keeps the listener set in
        // initHeartColorSection.
        final ColorPickerDialog heartTextColorDialog = getColorPickerDialog("HeartTextColorDialog");
        heartTextColorDialog.setTitle(heartTextColorSection.getTitleText());
        heartTextColorDialog.setListener(new onColorSetListener() {
            @Override
            public void onColorSet(int color) {
                setHeartTextColor(color);
                updateHeart();
            }
        });

        heartTextColorSection.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The text color row only shows the limited-version message; the stored color is
                // still drawn on the row.
                WidgetBuildConfig.showLimitedMessage(ConfigActivitySmall.this);
            }
        });

        setHeartTextColor(widgetSettings.heartTextColor);
    }

    protected void initNavigation() {
        ImageButton prevHeartImageButton = (ImageButton) findViewById(R.id.prevHeartImageButton);
        prevHeartImageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Steps backward through the heart images and wraps from the first to the last.
                // With 3 images, index 0 becomes -1 and then 2. Nothing happens when there are no
                // images.
                int count = widgetSettingsInterface.getHeartImagesCount();
                if (count > 0) {
                    int index = widgetSettingsInterface.getHeartImageIndex(widgetSettings.heartImage);
                    index--;

                    if (index < 0) {
                        index = count - 1;
                    }

                    widgetSettings.heartImage = widgetSettingsInterface.getHeartImageByIndex(index);

                    setHeartImage(widgetSettings.heartColor, widgetSettings.useAlternateColor, widgetSettings.heartImage);
                    updateHeart();
                }
            }
        });

        ImageButton nextHeartImageButton = (ImageButton) findViewById(R.id.nextHeartImageButton);
        nextHeartImageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Steps forward and wraps from the last image to the first. With 3 images, index 2
                // becomes 3 and then 0.
                int count = widgetSettingsInterface.getHeartImagesCount();
                if (count > 0) {
                    int index = widgetSettingsInterface.getHeartImageIndex(widgetSettings.heartImage);
                    index++;

                    if (index >= count) {
                        index = 0;
                    }

                    widgetSettings.heartImage = widgetSettingsInterface.getHeartImageByIndex(index);

                    setHeartImage(widgetSettings.heartColor, widgetSettings.useAlternateColor, widgetSettings.heartImage);
                    updateHeart();
                }
            }
        });
    }

    private void initBuyFullVersionSection() {
        SettingsEditText buyFullVersionSection = (SettingsEditText) findViewById(R.id.buyFullVersionSection);
        LinearLayout buyFullVersionSectionDelimiter = (LinearLayout) findViewById(R.id.buyFullVersionSectionDelimiter);
        // The row and its divider are shown explicitly, since the layout may hide them.
        buyFullVersionSection.setVisibility(View.VISIBLE);
        buyFullVersionSectionDelimiter.setVisibility(View.VISIBLE);
        buyFullVersionSection.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The URL is decoded before parsing, so a percent-encoded address from
                // WidgetBuildConfig becomes a usable Uri.
                intent.setData(Uri.parse(Uri.decode(WidgetBuildConfig.getFullAppUrl())));
                startActivity(intent);
            }
        });
    }

    private void initShareFriendsSection() {
        final SettingsEditText shareFriendsSection = (SettingsEditText) findViewById(R.id.shareFriendsSection);
        shareFriendsSection.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // Sends plain text made of the share message, a newline and the app URL, and the
                // chooser is titled with the row's title.
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareText) + "\n" + WidgetBuildConfig.getAppUrl(ConfigActivitySmall.this));
                startActivity(Intent.createChooser(sendIntent, shareFriendsSection.getTitleText()));
            }
        });
    }

    private void initLeaveCommentSection() {
        SettingsEditText leaveCommentSection = (SettingsEditText) findViewById(R.id.leaveCommentSection);
        leaveCommentSection.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(Uri.decode(WidgetBuildConfig.getAppUrl(ConfigActivitySmall.this))));
                startActivity(intent);
            }
        });
    }

    private void initAboutWidgetSection() {
        SettingsEditText aboutWidgetSection = (SettingsEditText) findViewById(R.id.aboutWidgetSection);

        aboutWidgetSection.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A new About dialog is created on each tap, because nothing needs to be bound to
                // it again after recreation.
                AboutDialog aboutDialog = new AboutDialog();
                aboutDialog.show(getSupportFragmentManager(), "AboutDialog");
            }
        });
    }

    private void setHeartLabel(String label) {
        widgetSettings.label = label;
        // A non-empty label becomes the hint. When StringUtils.isEmpty holds, the row shows the
        // enter-text prompt instead.
        if (label != null && !StringUtils.isEmpty(label)) {
            heartLabelSection.setHintText(label);
        } else if (StringUtils.isEmpty(label)) {
            heartLabelSection.setHintText(getString(R.string.enterTextHint));
        }
    }

    private void setHeartLabelFont(int which) {
        // A negative choice is ignored and leaves the font unchanged.
        if (which >= 0) {
            // Choice 0 stores an empty font, meaning none. Choice n maps to font n - 1, matching
            // the blank entry added by getFontsNames.
            widgetSettings.heartLabelFont = which == 0 ? "" : widgetSettingsInterface.getFontByIndex(which - 1);

            if (widgetSettings.heartLabelFont != null && !StringUtils.isEmpty(widgetSettings.heartLabelFont)) {
                heartLabelFontSection.setHintText(getFontNameFromPath(widgetSettings.heartLabelFont));
            } else if (StringUtils.isEmpty(widgetSettings.heartLabelFont)) {
                heartLabelFontSection.setHintText(getString(R.string.heartLabelFontSectionHint));
            }
        }
    }

    /**
     * Cancels any running render before starting a new one with the current settings, so rapid
     * edits keep only the latest preview.
     */
    protected void updateHeart() {
        Log.d("LOG", "UPDATE HEART");
        if (updater != null) {
            updater.cancel(true);
            updater = null;
        }
        updater = new SmallHeartUpdater(this);
        updater.execute(widgetSettings);
    }

    private void setPhoneNumber(String text) {
        widgetSettings.phoneNumber = text;
        // Same pattern as setHeartLabel, with the phone-number prompt shown for an empty value.
        if (text != null && !StringUtils.isEmpty(text)) {
            phoneNumberSection.setHintText(text);
        } else if (StringUtils.isEmpty(text)) {
            phoneNumberSection.setHintText(getString(R.string.phoneNumberSectionHint));
        }
    }

    private void setHeartAction(int which) {
        widgetSettings.action = which;
        // which must be a valid index into the heart_actions array, or the array lookup throws.
        heartActionsSection.setHintText(getResources().getStringArray(R.array.heart_actions)[which]);
    }

    /**
     * Writes color, alternate-color flag and image together. The color row is enabled only while
     * the alternate color is on.
     */
    private void setHeartImage(int color, boolean useAlternateColor, String image) {
        widgetSettings.useAlternateColor = useAlternateColor;
        widgetSettings.heartColor = color;
        widgetSettings.heartImage = image;

        useAlternateColorSection.setChecked(useAlternateColor);
        heartColorSection.setEnabled(useAlternateColor);
        heartColorSection.setColor(color);
    }

    private void setHeartTextBold(boolean bold) {
        widgetSettings.heartTextBold = bold;
        heartLabelBoldSection.setChecked(bold);
    }

    private void setHeartTextColor(int color) {
        widgetSettings.heartTextColor = color;
        heartTextColorSection.setColor(color);
    }

    /**
     * Saves the settings under widgetID, refreshes the widget, and returns RESULT_OK to the
     * caller.
     */
    public void onApplyClick(View view) {
        widgetSettingsInterface.writeWidgetSettingById(widgetID, widgetSettings);
        updateWidget();

        setResult(RESULT_OK, resultValue);
        finish();
    }

    /**
     * Nothing is written, so changes made on this screen are not saved to storage by this class.
     */
    public void onCancelClick(View view) {
        setResult(RESULT_CANCELED, resultValue);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case PICK_CONTACT:
                // The result is ignored unless the picker returned RESULT_OK.
                if (resultCode == RESULT_OK) {
                    // Get the URI that points to the selected contact
                    Uri contactUri = data.getData();
                    // We only need the NUMBER column, because there will be only one row in the result
                    String[] projection = {Phone.NUMBER};

                    // Perform the query on the contact to get the NUMBER column
                    // We don't need a selection or sort order (there's only one result for the given URI)
                    // CAUTION: The query() method runs on the UI thread here.
                    Cursor cursor = getContentResolver()
                            .query(contactUri, projection, null, null, null);
                    // Only the first row is read; an empty result leaves the number unchanged.
                    if (cursor != null && cursor.moveToFirst()) {
                        // Retrieve the phone number from the NUMBER column
                        int column = cursor.getColumnIndex(Phone.NUMBER);
                        String number = cursor.getString(column);
                        setPhoneNumber(number);
                    }
                    // The cursor is closed whether or not a row was found.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the whole view tree from the root on destroy, then requests a garbage collection.
        unbindDrawables(findViewById(R.id.rootView));
        System.gc();
    }

    /**
     * Walks the tree depth-first. It detaches each background drawable's callback, then empties
     * each group only after all of its children are done, so the child loop's index stays valid.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }
}
