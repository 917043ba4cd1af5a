package com.andoop.highscore.api;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Stand-in for the online highscore service, which is not rebuilt here: submitted scores are kept
 * on the device in SharedPreferences, so every later manager sees them, and the board is a dialog
 * that lists them, highest first.
 */
public class HighScoreManager {
	private static final String PREFS = "online_highscore";
	private static final String SCORES = "scores";
	private final Context context;
	private final SharedPreferences prefs;

	public HighScoreManager(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public void submitScore(int score) {
		String kept = prefs.getString(SCORES, "");
		prefs.edit().putString(SCORES, kept.isEmpty() ? "" + score : kept + "," + score).commit();
	}

	public void showBoard() {
		ArrayList<Integer> scores = new ArrayList<Integer>();
		for (String s : prefs.getString(SCORES, "").split(",")) {
			if (!s.isEmpty()) {
				scores.add(Integer.parseInt(s));
			}
		}
		Collections.sort(scores, Collections.reverseOrder());
		String[] rows = new String[scores.size()];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = (i + 1) + ":   " + scores.get(i);
		}
		new AlertDialog.Builder(context).setTitle("Online Highscore").setItems(rows, null).show();
	}
}
