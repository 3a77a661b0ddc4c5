/*
 * Serves two roles: SdcardApkTest uses its static helpers to settle the app (idle), read the list
 * (rows) and click by text (tap). Run as a test on its own, it also prints each screen. start()
 * reads the locale, card and tap list from system properties and launches the activity. After each
 * tap it prints the rows, the banner, any toast and any activity started for result. All of it
 * runs on Robolectric's paused main looper, with background tasks held in one shared executor
 * until idle() releases them.
 */
package bong.android.sdcardapk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts SdcardApk in its host, Robolectric, and prints each screen: -Dsdcard=DIR is the sd card,
 * -Dtaps="A,B" the texts tapped in turn, -Dqualifiers=ko the locale. Its name keeps it out of the
 * plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        // Set before the activity is built, so the activity is created with that configuration.
        if (System.getProperty("qualifiers") != null) {
            RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers"));
        }
        // The sdcard property is required: without it Paths.get is given null and throws.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(System.getProperty("sdcard")).toAbsolutePath());
        SdcardApk activity = Robolectric.buildActivity(SdcardApk.class).setup().get();
        idle();
        print(activity);
        // With no taps property, splitting "" yields one empty entry, and the empty check below
        // skips it along with any blank entries between commas.
        for (String strTap : System.getProperty("taps", "").split(",")) {
            if (strTap.isEmpty()) {
                continue;
            }
            System.out.println("> tap " + strTap);
            tap(activity, strTap);
            print(activity);
            // Takes at most one started activity per tap; it is null when the tap started none.
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            if (started != null) {
                Intent intent = started.intent;
                System.out.println("started: " + intent.getAction() + " type " + intent.getType()
                        + " data " + intent.getData() + " request code " + started.requestCode);
            }
        }
    }

    /** Where the whole-card search runs, off the main thread, when idle() lets it. */
    static PausedExecutorService background = new PausedExecutorService();

    /** Runs what the main looper has due, past the tabs' 100 ms delay, then the search and its end. */
    static void idle() {
        // Set on every call so that AsyncTasks such as MyTask queue here instead of running at
        // once.
        ShadowPausedAsyncTask.overrideExecutor(background);
        // The order matters. The main looper runs first so that the delayed tab action can start
        // the search. Then the held tasks run doInBackground. Finally the main looper runs the
        // onPostExecute those tasks posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown texts of each list row, in order, " | " between them. */
    static List<String> rows(Activity _activity) {
        ViewGroup list = (ViewGroup) _activity.findViewById(android.R.id.list);
        List<String> arrListRow = new ArrayList<String>();
        // Reads only the row views the list currently holds as children.
        for (int idx = 0; idx < list.getChildCount(); idx++) {
            List<String> arrListText = new ArrayList<String>();
            texts(list.getChildAt(idx), arrListText);
            arrListRow.add(String.join(" | ", arrListText));
        }
        return arrListRow;
    }

    private static void texts(View _v, List<String> _arrListText) {
        // Hidden and gone views are skipped along with everything under them, so only texts the
        // user could see are collected.
        if (_v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews too, so an Install button's text shows up as a column.
        if (_v instanceof TextView) {
            _arrListText.add(((TextView) _v).getText().toString());
        } else if (_v instanceof ViewGroup) {
            for (int idx = 0; idx < ((ViewGroup) _v).getChildCount(); idx++) {
                texts(((ViewGroup) _v).getChildAt(idx), _arrListText);
            }
        }
    }

    /** Clicks the first shown view with that text (or its clickable parent), then idles. */
    static void tap(Activity _activity, String _strText) {
        // Searches the whole window, tabs as well as rows, depth first, and takes the first exact
        // match.
        View v = find(_activity.getWindow().getDecorView(), _strText);
        if (v == null) {
            throw new IllegalArgumentException("nothing shows " + _strText);
        }
        // The matched text may sit inside a row or button layout, so it climbs up until a view
        // with a click listener is found.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        // Idles after each click so that delayed actions, the search and its results are all in
        // place before anything is read.
        idle();
    }

    private static View find(View _v, String _strText) {
        if (_v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (_v instanceof TextView && ((TextView) _v).getText().toString().equals(_strText)) {
            return _v;
        }
        if (_v instanceof ViewGroup) {
            for (int idx = 0; idx < ((ViewGroup) _v).getChildCount(); idx++) {
                View found = find(((ViewGroup) _v).getChildAt(idx), _strText);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void print(Activity _activity) {
        for (String strRow : rows(_activity)) {
            System.out.println("row: " + strRow);
        }
        String strBanner = "none";
        // Ad@m is reported whenever its view is visible. AdMob is reported only when its container
        // is visible and actually holds a banner.
        if (_activity.findViewById(R.id.adview).getVisibility() == View.VISIBLE) {
            strBanner = "Ad@m";
        } else if (_activity.findViewById(R.id.admob_adview).getVisibility() == View.VISIBLE
                && ((ViewGroup) _activity.findViewById(R.id.admob_adview)).getChildCount() > 0) {
            strBanner = "AdMob";
        }
        System.out.println("banner: " + strBanner);
        // Reset after printing so that a later screen does not print the same toast again.
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
    }
}
