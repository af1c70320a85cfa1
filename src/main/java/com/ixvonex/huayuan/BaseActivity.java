/*
 * Base class for the app's screens: it removes the window title, records each created activity
 * with the application-wide HuayuanApplication instance, and offers a helper to hide the soft
 * keyboard.
 */
package com.ixvonex.huayuan;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.ixvonex.huayuan.application.HuayuanApplication;

public class BaseActivity extends FragmentActivity {
	protected HuayuanApplication application;
	private BaseActivity activity;
	private InputMethodManager imm;

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The title feature must be requested before content is set; subclasses call
		// super.onCreate before setContentView, which keeps that order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		application = HuayuanApplication.application;
		activity = this;
		application.addActivity(activity);
	}

	

	/**
	 * Does nothing unless a focused view attached to a window exists; the input manager is looked
	 * up on first use and then reused.
	 */
	public final void hideKeyboard() {
		View v = getCurrentFocus();
		if (v != null) {
			IBinder token = v.getWindowToken();
			if (token != null) {
				if (imm == null)
					imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

}
