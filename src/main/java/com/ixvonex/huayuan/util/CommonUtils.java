/*
 * Static helpers that show a short toast and read the "islogin" flag, which defaults to false. The
 * class extends Activity, but its only override defers to the superclass.
 */
package com.ixvonex.huayuan.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

/**
 * 类名:								CommonUtils
 */
public class CommonUtils extends Activity {

	public static void showToast(Context context, String info) {
		Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
	}

	public static Boolean getIslogin(SharedPreferences sharedPreferences) {
		return sharedPreferences.getBoolean("islogin",false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
