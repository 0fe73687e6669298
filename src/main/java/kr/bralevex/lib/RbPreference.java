/*
 * Each put opens an editor on the private preference file, writes one key and commits it at once,
 * and each getValue reads that same file. Nothing is cached: every call fetches the
 * SharedPreferences by name from the stored context, so all instances see the same values.
 */
package kr.bralevex.lib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the signed-in member's settings in one SharedPreferences file. getValue returns the given
 * default when the key was never stored.
 */
public class RbPreference {
	private static final String PREF_NAME = "kr.bralevex.ucanet.pref";
	private Context mContext;

	public RbPreference(Context context) {
		mContext = context;
	}

	public void put(String key, String value) {
		SharedPreferences.Editor editor = getPref().edit();
		editor.putString(key, value);
		// commit writes to disk before returning and reports success as a boolean, which is
		// dropped here.
		editor.commit();
	}

	public void put(String key, int value) {
		SharedPreferences.Editor editor = getPref().edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public void put(String key, boolean value) {
		SharedPreferences.Editor editor = getPref().edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public String getValue(String key, String dftValue) {
		return getPref().getString(key, dftValue);
	}

	public int getValue(String key, int dftValue) {
		return getPref().getInt(key, dftValue);
	}

	public boolean getValue(String key, boolean dftValue) {
		return getPref().getBoolean(key, dftValue);
	}

	private SharedPreferences getPref() {
		return mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}
}
