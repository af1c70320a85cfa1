package com.ixvonex.huayuan.mvp;

import static com.ixvonex.huayuan.TestSupport.idleUntil;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvonex.huayuan.R;
import com.ixvonex.huayuan.mvp.activity.IntelligentCommunityActivity;
import com.ixvonex.huayuan.mvp.api.ApiManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Shared by the door-screen tests: opens the door screen (IntelligentCommunityActivity with BlueToothFragment) and taps it. */
final class DoorScreen {
    private DoorScreen() {
    }

    /** Starts the door screen for the user as LoginActivity leaves the "user" preferences. */
    static Activity open(int userID, String phone) {
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putInt("userID", userID).putString("userName", "user" + userID).putString("mobilePhone", phone)
                .putInt("cityId", 1).putInt("districtId", 2).putBoolean("islogin", true).commit();
        return Robolectric.buildActivity(IntelligentCommunityActivity.class).setup().get();
    }

    /** The owner QR once the door screen's fragment is in. */
    static ImageView qr(Activity activity) {
        ImageView qr = (ImageView) activity.findViewById(R.id.bluetooth_qr_code);
        return qr != null ? qr : new ImageView(activity);
    }

    /** Taps a view and runs the main looper, which lifts ButterKnife's click debouncing again. */
    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a popup other than the previous one to show the named cell, taps it and returns the popup. */
    static PopupWindow pick(String name, PopupWindow previous) {
        final View[] cell = new View[1];
        final PopupWindow[] popup = new PopupWindow[1];
        idleUntil(() -> {
            popup[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            cell[0] = popup[0] == null || popup[0] == previous || !popup[0].isShowing() ? null
                    : cell(popup[0].getContentView(), name);
            return cell[0] != null;
        });
        assertNotSame(previous, popup[0]);
        cell[0].findViewById(R.id.image_bottom).performClick();
        return popup[0];
    }

    /** The door or village cell (image and name) showing this name. */
    private static View cell(View view, String name) {
        if (view.getId() == R.id.textview_bottom && name.equals(((TextView) view).getText().toString())) {
            return (View) view.getParent();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = cell(((ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Points the app's cached service (ApiManager's field) at a closed port, as if the network were down. */
    static void down(String field, Class<?> service) {
        ReflectionHelpers.setStaticField(ApiManager.class, field, ApiManager.buildRetrofit("http://127.0.0.1:1/").create(service));
    }

    /** The service is built anew, against the stand-in, on its next use. */
    static void up(String field) {
        ReflectionHelpers.setStaticField(ApiManager.class, field, null);
    }
}
