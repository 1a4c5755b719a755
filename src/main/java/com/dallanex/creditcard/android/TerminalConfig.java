/*
 * Loads key/value settings from the terminal.properties asset once, at construction, and answers
 * every lookup from them.
 */
package com.dallanex.creditcard.android;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.util.Properties;

/**
 * The terminal's settings, from assets/terminal.properties (terminalId, serverUrl).
 */
public final class TerminalConfig {
	private final Properties values = new Properties();

	public TerminalConfig(Context context) {
		try {
			InputStream in = context.getAssets().open("terminal.properties");
			try {
				values.load(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.e("TerminalConfig", "terminal.properties unreadable: " + e);
		}
	}

	/**
	 * Null when the setting is missing.
	 */
	public String getValue(String key) {
		return values.getProperty(key);
	}
}
