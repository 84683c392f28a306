/*
 * Edits the settings of one home-screen widget, identified by the app widget id in the launching
 * intent. onCreate reads that id, presets a cancelled result, and tries to load any stored
 * WidgetInfo. setUI then wires the form, caps the date picker at today and fills the fields from
 * the stored record if there is one. Pressing Done builds a WidgetInfo from the form, stores it
 * through WidgetsInfoDBHelper, asks LoveWidgetProvider to redraw the widget and finishes.
 */
package com.lanvodex.android.love.activities;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.EditText;
import android.widget.Toast;

import com.lanvodex.android.love.R;
import com.lanvodex.android.love.WidgetInfo;
import com.lanvodex.android.love.db.WidgetsInfoDBHelper;
import com.lanvodex.android.love.widgets.LoveWidgetProvider;

import java.util.Calendar;

public class WidgetConfigureActivity extends Activity  {
	
	/**
	 * Stays INVALID_APPWIDGET_ID when the intent has no extras or no id, and onCreate then
	 * finishes at once.
	 */
	private int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	
	/**
	 * Null when nothing came back from the helper or the lookup threw; the form then keeps its
	 * initial values.
	 */
	private WidgetInfo existingWidgetInfo;
	
	/**
	 * Carries the widget id back to the widget host; saveWidgetInfoToDBAndFinish reuses it for the
	 * final result.
	 */
	private Intent resultIntent;
	
	private EditText firstName;
	private EditText secondName;
	private DatePicker loveStartDatePicker;
	private CheckBox textGlowCheckBox;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_widget_configure);
		
		// Find the widget id from the intent.
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		}

		// If they gave us an intent without the widget id, just bail.
		if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			finish();
			return;
		}
		
		// If the user will close the activity manually (for example, will press back button),
		// then we set the resultValue for the newly created widget, though it won't show up.
		resultIntent = new Intent();
		resultIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
	    setResult(RESULT_CANCELED, resultIntent);
		
		try {
			// An exception here is swallowed, so the form still opens, just without prefilled
			// values.
			existingWidgetInfo = WidgetsInfoDBHelper.getInstance(this).getWidgetInfo(widgetId);
		} catch (Exception ex) {}
		
		setUI();
	}
	
	private void setUI() {
		firstName = (EditText) findViewById(R.id.activity_configure_first_name);
		secondName = (EditText) findViewById(R.id.activity_configure_second_name);
		loveStartDatePicker = (DatePicker) findViewById(R.id.activity_configure_date_picker);
		textGlowCheckBox = (CheckBox) findViewById(R.id.activity_configure_text_glow_checkbox);
		
		final Calendar calendar = Calendar.getInstance();
		// On Honeycomb and later the picker enforces the limit itself; older versions emulate it
		// with a change listener.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			loveStartDatePicker.setMaxDate(System.currentTimeMillis());
		} else {
			final int maxYear = calendar.get(Calendar.YEAR);
			final int maxMonth = calendar.get(Calendar.MONTH);
			final int maxDay = calendar.get(Calendar.DAY_OF_MONTH);
			
			// The picker starts at today's date, and each change that lands after the moment
			// captured in calendar resets it to today.
			loveStartDatePicker.init(maxYear, maxMonth, maxDay, new OnDateChangedListener() {
				@Override
				public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					Calendar currentDateSetByUser = Calendar.getInstance();
					currentDateSetByUser.set(year, monthOfYear, dayOfMonth);
					// For example, picking tomorrow makes currentDateSetByUser later than
					// calendar, so the picker snaps back to today's year, month and day.
					if (calendar.before(currentDateSetByUser)) {
						view.init(maxYear, maxMonth, maxDay, this);
					}
				}
			});
		}
		
		Button doneButton = (Button) findViewById(R.id.activity_configure_button_done);
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveWidgetInfoToDBAndFinish();
			}
		});

		// Called last, so any stored date replaces the initial date set above.
		loadDataFromDBIfExists();
	}
	
	private void loadDataFromDBIfExists() {
		if (existingWidgetInfo != null) {
			firstName.setText(existingWidgetInfo.getFirstName());
			secondName.setText(existingWidgetInfo.getSecondName());
			// The stored month is already zero-based, the same form getMonth() returned when it
			// was saved.
			loveStartDatePicker.updateDate(
				existingWidgetInfo.getLoveStartYear(),
				existingWidgetInfo.getLoveStartMonth(),
				existingWidgetInfo.getLoveStartDay());
			textGlowCheckBox.setChecked(existingWidgetInfo.isWidgetGlowing());
		}
	}
	
	private void saveWidgetInfoToDBAndFinish() {
		// A fresh record is built from the form on every save instead of editing
		// existingWidgetInfo.
		WidgetInfo widgetInfo = new WidgetInfo();
		widgetInfo.setWidgetId(widgetId);
		widgetInfo.setFirstName(firstName.getText().toString());
		widgetInfo.setSecondName(secondName.getText().toString());
		widgetInfo.setLoveStartYear(loveStartDatePicker.getYear());
		widgetInfo.setLoveStartMonth(loveStartDatePicker.getMonth());
		widgetInfo.setLoveStartDay(loveStartDatePicker.getDayOfMonth());
		widgetInfo.setWidgetGlowing(textGlowCheckBox.isChecked());
		
		// RESULT_OK is set before the write and replaced with RESULT_CANCELED if the write throws,
		// so the host sees success only when storing succeeded.
		setResult(RESULT_OK, resultIntent);
		
		try {
			WidgetsInfoDBHelper.getInstance(this).addOrUpdateWidgetInfo(widgetInfo);
		} catch (Exception ex) {
			setResult(RESULT_CANCELED, resultIntent);
			Toast.makeText(this, R.string.error_saving_widget_info, Toast.LENGTH_LONG).show();
		}
		
		// Update the widget to reflect the text that the user typed in
		LoveWidgetProvider.updateWidget(this, widgetInfo);

		finish();
	}
}
