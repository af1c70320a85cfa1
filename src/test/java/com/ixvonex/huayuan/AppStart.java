/*
 * Starts the app the way a launcher would and prints what it shows. The test servers come up
 * first. The package manager then resolves this package's MAIN/LAUNCHER activity, which is built
 * and taken through setup. After the clock moves on, the visible text of the window and of the
 * latest popup is printed with the next started activity. Nothing is asserted, so a run fails only
 * if a step throws.
 */
package com.ixvonex.huayuan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app: the stand-in servers, then the launcher activity that the manifest names; lets
 * its clock run and prints the screen's visible text and which activity came next.
 * Run with: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        TestSupport.servers();
        // setPackage limits the query to this app, so launcher activities of other packages cannot
        // be picked.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Only the first match is used; a manifest with no launcher activity makes get(0) throw.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        // The clock moves 5000 ms ahead so work the activity scheduled within that span has run
        // before the screen is read.
        TestSupport.advance(5000);
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        // A popup has its own window outside the decor view, so the latest one is walked
        // separately.
        if (shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null) {
            collect(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), text);
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        System.out.println("Screen: " + type.getSimpleName() + "\n" + text
                + "Next activity: " + (next == null ? "none" : next.getComponent().getClassName()));
    }

    private static void collect(View view, StringBuilder text) {
        // Returning here skips the whole subtree, so a visible child of a hidden parent is not
        // printed either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
