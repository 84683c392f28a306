/*
 * Shows a fixed layout, with no logic of its own, when WidgetInfoActivity cannot load a widget's
 * stored data.
 */
package com.lanvodex.android.love.activities;

import android.app.Activity;
import android.os.Bundle;

import com.lanvodex.android.love.R;

public class NoWidgetInfoFoundActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_no_widget_info_found);
	}
}
