/*
 * Shows the memory a boost freed, read from the CLEARED_MEMORY extra (0 when missing). The value
 * is formatted as a byte size, for example 60 as "60 B", in a TextView built in code instead of a
 * layout.
 */
package com.alteza.gamebooster.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.Formatter;
import android.widget.TextView;

import com.alteza.gamebooster.R;
import com.alteza.gamebooster.utils.UpdateAlarm;

public class ResultsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		long cleared = getIntent().getLongExtra(UpdateAlarm.CLEARED_MEMORY, 0);
		TextView clearedMemory = new TextView(this);
		clearedMemory.setText(getString(R.string.cleared_memory, Formatter.formatFileSize(this, cleared)));
		setContentView(clearedMemory);
	}
}
