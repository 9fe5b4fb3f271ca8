/*
 * Settings screen built from the preferences XML; it hooks click and change listeners to the
 * common bank checkbox and limits the odds money field to numeric input.
 */
package com.tallavo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.text.InputType;
import android.widget.EditText;

@SuppressWarnings("deprecation")
public class PrefsActivity extends PreferenceActivity {

	Context context;
	CheckBoxPreference commonBankPref;
	private EditTextPreference oddsMoneyPref;
	private EditText oddsMoneyEdit;
	boolean flag = true;
	
	public void onBackPressed() {
		// The default back action finishes this screen, and MainActivity is started in its place.
		super.onBackPressed();
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		context = this;
		// create_common_bank must be a CheckBoxPreference in the XML, or this cast fails.
		commonBankPref = (CheckBoxPreference)findPreference("create_common_bank");
		commonBankPref.setOnPreferenceClickListener(new PrefsClickListener(this));
		commonBankPref.setOnPreferenceChangeListener(new PrefsChangeListener(this));
		oddsMoneyPref = (EditTextPreference)findPreference("odds_money");
        oddsMoneyEdit = oddsMoneyPref.getEditText();
        // TYPE_CLASS_NUMBER gives this field a numeric keyboard.
        oddsMoneyEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
	}
}
