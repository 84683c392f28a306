/*
 * Shows the stored settings of one widget: the two names, a duration text and the start date with
 * a month name. onCreate reads the widget id and loads its WidgetInfo; when the lookup throws or
 * returns null, it opens NoWidgetInfoFoundActivity and finishes. Otherwise setUI inflates the
 * layout and fills the views. One button reopens WidgetConfigureActivity for the same id. The
 * other opens a market page, after which a stored preference keeps that button hidden.
 */
package com.lanvodex.android.love.activities;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvodex.android.love.R;
import com.lanvodex.android.love.WidgetInfo;
import com.lanvodex.android.love.dates.DatesProcessor;
import com.lanvodex.android.love.db.WidgetsInfoDBHelper;

public class WidgetInfoActivity extends Activity {
	
	public static final String OPEN_WIDGET_INFO_ACTIVITY = "OPEN_WIDGET_INFO_ACTIVITY";
	
	/**
	 * Key in this activity's private preferences; when absent it reads as true, so the review
	 * button shows until it is first pressed.
	 */
	private static final String SHOW_WIDGET_REVIEW_BUTTON_PREF = "SHOW_WIDGET_REVIEW_BUTTON_PREF";
	
	private int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	
	private WidgetInfo widgetInfo;
	
	private TextView namesTextView;
	private TextView loveDurationTextView;
	private TextView loveStartDateTextView;
	private Button changeWidgetDataButton;
	private Button widgetReviewButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Find the widget id from the intent.
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			// getInt without a default returns 0 for a missing key, which equals
			// INVALID_APPWIDGET_ID, so the check below still catches it.
			widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);
		}

		// If they gave us an intent without the widget id, just bail.
		if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			finish();
			return;
		}
				
		try {
			widgetInfo = WidgetsInfoDBHelper.getInstance(this).getWidgetInfo(widgetId);
		} catch (Exception ex) {
			startNoWidgetInfoFoundActivity();
			return;
		}
		// A null result is handled the same way as a lookup that threw.
		if (widgetInfo == null) {
			startNoWidgetInfoFoundActivity();
			return;
		}
		
		setUI();
	}
	
	private void setUI() {
		// The layout is inflated only here, so the early-return paths in onCreate never show it.
		setContentView(R.layout.activity_widget_info);
		
		namesTextView = (TextView) findViewById(R.id.activity_widget_info_names);
		loveDurationTextView = (TextView) findViewById(R.id.activity_widget_info_love_duration);
		loveStartDateTextView = (TextView) findViewById(R.id.activity_widget_info_love_start_date);
		changeWidgetDataButton = (Button) findViewById(R.id.activity_widget_info_change_widget_settings);
		widgetReviewButton = (Button) findViewById(R.id.activity_widget_info_link_to_google_play);
		
		setNamesTextView();
		setLoveDurationTextView();
		setLoveStartDateTextView();
		// Once the preference is false, the button stays invisible and disabled on every later
		// visit.
		if (!getShowWidgetReviewButton()) hideAndDisableWidgetReviewButton();
		
		changeWidgetDataButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openWidgetConfigureActivity();
			}
		});
		
		widgetReviewButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The preference is cleared and the button hidden before the market intent is
				// sent, so the button disappears even when the page cannot be opened and no toast
				// is shown.
				setShowWidgetReviewButton(false);
				hideAndDisableWidgetReviewButton();
				boolean success = openWidgetPageOnGooglePlay();
				if (success) Toast.makeText(getApplicationContext(), R.string.toast_widget_is_happy, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	private void openWidgetConfigureActivity() {
		Intent widgetConfigureActivityIntent = new Intent(this, WidgetConfigureActivity.class);
		widgetConfigureActivityIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		startActivity(widgetConfigureActivityIntent);
		// This screen finishes right after launching the editor, so returning from the editor does
		// not show it again.
		finish();
	}

	private void startNoWidgetInfoFoundActivity() {
		Intent noWidgetInfoFoundActivity = new Intent(this, NoWidgetInfoFoundActivity.class);
		startActivity(noWidgetInfoFoundActivity);
		finish();
	}

	private boolean openWidgetPageOnGooglePlay() {
		Intent goToMarket = new Intent(Intent.ACTION_VIEW);
		goToMarket.setData(Uri.parse("market://details?id=com.example.android.love"));

		boolean success = false;
		try {
			// startActivity throws when no installed app handles the URI; catching that leaves
			// success false.
			startActivity(goToMarket);
			success = true;
		} catch (Exception ex) {
			// in case if there is no Google Play on user's device...
		}

		return success;
	}
	
	private void setShowWidgetReviewButton(boolean showButton) {
		SharedPreferences.Editor prefEditor = getPreferences(MODE_PRIVATE).edit();
		prefEditor.putBoolean(SHOW_WIDGET_REVIEW_BUTTON_PREF, showButton);
		// commit writes synchronously, and its boolean result is not checked.
		prefEditor.commit();
	}
	
	private boolean getShowWidgetReviewButton() {
		return getPreferences(MODE_PRIVATE).getBoolean(SHOW_WIDGET_REVIEW_BUTTON_PREF, true);
	}
	
	private void hideAndDisableWidgetReviewButton() {
		widgetReviewButton.setVisibility(View.INVISIBLE);
		widgetReviewButton.setEnabled(false);
	}
	
	private void setNamesTextView() {
		// Produces text such as the first name, the localized joining word from R.string.and, then
		// the second name, separated by single spaces.
		namesTextView.setText(widgetInfo.getFirstName() + " " + getString(R.string.and) + " " + widgetInfo.getSecondName());
	}
	
	private void setLoveDurationTextView() {
		// The text comes from a DatesProcessor built on this record and the application context;
		// its getBaseResult string is shown unchanged.
		loveDurationTextView.setText(new DatesProcessor(getApplicationContext(), widgetInfo).getBaseResult());
	}

	private void setLoveStartDateTextView() {
		String monthName = "";
		// Months are zero-based as stored, so 0 is January and 11 is December; any other value
		// leaves monthName empty.
		switch (widgetInfo.getLoveStartMonth()) {
			case 0: monthName = getString(R.string.january); break;
			case 1: monthName = getString(R.string.february); break;
			case 2: monthName = getString(R.string.march); break;
			case 3: monthName = getString(R.string.april); break;
			case 4: monthName = getString(R.string.may); break;
			case 5: monthName = getString(R.string.june); break;
			case 6: monthName = getString(R.string.july); break;
			case 7: monthName = getString(R.string.august); break;
			case 8: monthName = getString(R.string.september); break;
			case 9: monthName = getString(R.string.october); break;
			case 10: monthName = getString(R.string.november); break;
			case 11: monthName = getString(R.string.december); break;
		}
		// The format receives day, month name and year in that order; for example, stored values
		// 14, 2 and 2010 pass 14, the March string and 2010.
		String loveDateText = getString(R.string.love_start_date_formatted,
			widgetInfo.getLoveStartDay(),
			monthName,
			widgetInfo.getLoveStartYear());
		loveStartDateTextView.setText(loveDateText);
	}

}
