/*
 * A clickable settings row that inflates a layout with a title, an optional hint, a check box and
 * a color swatch, takes their starting values from XML attributes, and then reads and changes them
 * on request. It keeps no fields of its own: each accessor finds its child view by id, so the
 * child views hold all the state, and whether the box and swatch are present is read back from
 * their visibility.
 */
package com.ixverio.lovelywidgetlite;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SettingsEditText extends LinearLayout
{

	public SettingsEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		// Must run first, because every setter below finds its child view by id inside this
		// inflated layout.
		inflate(context, R.layout.settings_edit_text, this);
		setClickable(true);
        setBackgroundResource(R.drawable.settings_section_background);
		TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.SettingsEditText, 0, 0);
		
		String titleText = attributes.getString(R.styleable.SettingsEditText_title);
		String hintText = attributes.getString(R.styleable.SettingsEditText_hint); 
		// Missing attributes give unchecked, red, not checkable and not colorable; a missing title
		// or hint comes back as null.
		boolean checked = attributes.getBoolean(R.styleable.SettingsEditText_checked, false);
		int color = attributes.getColor(R.styleable.SettingsEditText_color, android.graphics.Color.RED);
		boolean checkable = attributes.getBoolean(R.styleable.SettingsEditText_checkable, false);
		boolean colorable = attributes.getBoolean(R.styleable.SettingsEditText_colorable, false);
		

		
		// With no hint attribute the hint view is hidden with GONE, so it takes no space in the
		// row.
		if(hintText == null)
			findViewById(R.id.hintText).setVisibility(View.GONE);
				
		setTitleText(titleText);
		setHintText(hintText);
		setCheckable(checkable);
		setColorable(colorable);
		setChecked(checked);
		// Runs even when the row is not colorable, so the swatch background is always a color
		// drawable by the time getColor is called.
		setColor(color);
		
		attributes.recycle();
	}
	
	void setTitleText(String text)
	{
		TextView titleText = (TextView)findViewById(R.id.titleText);
		titleText.setText(text);
	}
	
	String getTitleText()
	{
		TextView titleText = (TextView)findViewById(R.id.titleText);
		return titleText.getText().toString();
	}
	
	/**
	 * Passes the flag on to all four child views, hidden ones included.
	 */
	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		
		TextView titleText = (TextView)findViewById(R.id.titleText);
		TextView hintText = (TextView)findViewById(R.id.hintText);
		CheckBox checkBoxSetting = (CheckBox)findViewById(R.id.checkBoxSetting);
		View colorSetting = findViewById(R.id.colorSetting);
		
		titleText.setEnabled(enabled);
		hintText.setEnabled(enabled);
		checkBoxSetting.setEnabled(enabled);
		colorSetting.setEnabled(enabled);
	}
	
	void setHintText(String text)
	{
		TextView hintText = (TextView)findViewById(R.id.hintText);
		hintText.setText(text);
	}
	
	String getHintText()
	{
		TextView hintText = (TextView)findViewById(R.id.hintText);
		return hintText.getText().toString();
	}
	
	public boolean isChecked()
	{
		CheckBox checkBoxSetting = (CheckBox)findViewById(R.id.checkBoxSetting);
		return checkBoxSetting.isChecked();
	}
	
	public void setChecked(boolean checked)
	{
		CheckBox checkBoxSetting = (CheckBox)findViewById(R.id.checkBoxSetting);
		checkBoxSetting.setChecked(checked);
	}
	
	public int getColor()
	{
		View colorSetting = findViewById(R.id.colorSetting);
		// This cast holds while the background is set only through setColor; for example,
		// setColor(Color.RED) then gives back Color.RED here.
		ColorDrawable viewColor = (ColorDrawable) colorSetting.getBackground();
		
		return viewColor.getColor();
	}
	
	public void setColor(int color)
	{
		View colorSetting = findViewById(R.id.colorSetting);
		colorSetting.setBackgroundColor(color);
	}
	
	public boolean isCheckable()
	{
		CheckBox checkBoxSetting = (CheckBox)findViewById(R.id.checkBoxSetting);
		// Checkability is the box visibility itself, so any code hiding the box elsewhere also
		// makes this return false.
		return checkBoxSetting.getVisibility() == View.VISIBLE;
	}
	
	public void setCheckable(boolean checkable)
	{
		CheckBox checkBoxSetting = (CheckBox)findViewById(R.id.checkBoxSetting);
		
		// GONE rather than INVISIBLE leaves no empty gap; the checked state survives while the box
		// is hidden.
		if(checkable)
			checkBoxSetting.setVisibility(View.VISIBLE);
		else
			checkBoxSetting.setVisibility(View.GONE);
	}
	
	public boolean isColorable()
	{
		View colorSetting = findViewById(R.id.colorSetting);
		return colorSetting.getVisibility() == View.VISIBLE;
	}
	
	public void setColorable(boolean colorable)
	{
		View colorSetting = findViewById(R.id.colorSetting);
		if(colorable)
			colorSetting.setVisibility(View.VISIBLE);
		else
			colorSetting.setVisibility(View.GONE);
	}
}
