/*
 * Shows the app's preference screen and appends each non-checkbox preference's stored value to its
 * summary, in the form "text:: << value >>". onCreate fills these summaries once, and
 * onSharedPreferenceChanged refreshes the one whose key changed and confirms the save with a
 * toast. The listener is registered in onResume and removed in onPause, so updates arrive only
 * while the screen is in the foreground. On API 11 and later, a footer button builds a feedback
 * mail through Utiles_I.sendMail. Summary errors are swallowed and logged only when DEBUG is set.
 */
package com.calbevo.missitios;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.calbevo.missitios.utiles.Utiles_I;

import java.util.ArrayList;

public class OpcionesActivity extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {
    private static final String TAG = "OpcionesActivity.";
    /**
     * Static so that SplashScreenActivity can set it from the stored "DEBUG" preference before
     * this screen opens.
     */
    public static boolean DEBUG  = false;
    
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferencias);
		if (DEBUG)
			Log.i(TAG, "Opciones::onCreate()");
		
		// setListFooter is only called from API 11 on, which is why the method carries the
		// TargetApi annotation.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			Button feedBack = new Button(this);
			feedBack.setText("feedBack");
			feedBack.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					String[] destinatarios = { "feedback@example.com" };
					String subject = "FROM MisLugares::By DevStudio";
					String body = "<h3>" + getString(R.string.email_to_author) + "</h3>"
							+ ":: <hr /><p>...</p>";
					String titleChooser = ":FROM MisLugares::By DevStudio";
					
					// The app's own drawable is addressed as an android.resource URI and passed as
					// the only attachment in the list.
					Uri recurso = Uri.parse("android.resource://" + getPackageName() + "/" + R.drawable.calbevo);
					ArrayList<Uri> archivos = new ArrayList<Uri>();
					archivos.add(recurso);
					
					Intent intent = Utiles_I.sendMail(OpcionesActivity.this, destinatarios, subject, body, archivos, titleChooser);
					startActivity(intent);
				}
			});
			setListFooter(feedBack);
		}
		
		 // getPreference(v) returns direct children only, so preferences nested inside categories
		 // or sub-screens get no value in their summary here.
		 for (int v = 0; v < getPreferenceScreen().getPreferenceCount(); v++) {
			Preference p = getPreferenceScreen().getPreference(v);
			// UPDATE SUMMARIES OF THE EXISTING PREFERENCES
			try {
				// Checkboxes store booleans, so getString would throw for them. The class-name
				// test also skips any class whose name contains that text.
				if (!p.getClass().toString().contains("CheckBoxPreference") && p.hasKey()) {
					String key = p.getKey();
					if (p.getSharedPreferences().getString(key, "") != null && !p.getSharedPreferences().getString(key, "").equals("null")) {
						CharSequence sumario = p.getSummary();
						// An empty summary is left as is; a null summary throws, and the generic
						// catch below absorbs it.
						if (sumario.length() >= 1) {
							// The old value is cut off first so that values never pile up;
							// "Radio:: << 5 >>" becomes "Radio", then "Radio:: << 10 >>".
							if (sumario.toString().indexOf("::") > -1)
								sumario = sumario.subSequence(0, sumario.toString().indexOf("::"));
							String valor = "";
							if (p.getClass().toString().contains("ListPreference")) 
								valor = Utiles_I.getStringFromArray(OpcionesActivity.this, p);
							else 
								valor = p.getSharedPreferences().getString(key, "");
							p.setSummary(sumario + ":: << " + valor + " >>");
						}
					}
				}
			} catch (ClassCastException e) {
				if (DEBUG)
					Log.w(TAG, "onCreate()::CLASS-CAST-EXCEPTION IN SET-SUMMARY():: " + e.getMessage());
			} catch (Exception e) {
				if (DEBUG)
					Log.w(TAG, "onCreate()::ERROR IN SET-SUMMARY():: " + e.getMessage());
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (DEBUG)
			Log.i(TAG, "Opciones::onResume()");
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (DEBUG)
			Log.i(TAG, "Opciones::onPause()");
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// OPTIONES HAS BEEN UPDATED				
		if (DEBUG)
			Log.i(TAG, "Opciones::onSharedPreferenceChanged()");
		try {
			// UPDATE SUMMARY
			Preference connectionPref = findPreference(key);
			// A key with no preference on this screen makes findPreference return null; the
			// resulting exception is caught below, and no toast appears.
			if (!connectionPref.getClass().toString().contains("CheckBoxPreference")) {
				CharSequence sumario = connectionPref.getSummary();
				// Unlike onCreate, an empty summary is still rewritten here, giving ":: << value
				// >>".
				if (sumario.toString().contains("::"))
					sumario = sumario.subSequence(0, sumario.toString().indexOf("::"));
				String valor = "";
				if (connectionPref.getClass().toString().contains(
						"ListPreference"))
					valor = Utiles_I.getStringFromArray(OpcionesActivity.this, connectionPref);
				else
					valor = connectionPref.getSharedPreferences().getString(key, "");
				connectionPref.setSummary(sumario + ":: << " + valor + " >>");
				Toast.makeText(this,
						  getString(R.string.salvado) + " -> '" + key + "'='" + sharedPreferences.getString(key, "") + "'",
						  Toast.LENGTH_LONG).show();
			}
		} catch (ClassCastException e) {
			if (DEBUG)
				Log.w(TAG, "onSharedPreferenceChanged()::CLASS-CAST-EXCEPTION IN SET-SUMMARY():: " + e.getMessage());
		} catch (Exception e) {
			if (DEBUG)
				Log.w(TAG, "onSharedPreferenceChanged()::ERROR IN SET-SUMMARY():: " + e.getMessage());
		}		
	}
}
