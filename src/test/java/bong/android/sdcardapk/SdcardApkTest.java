/*
 * Robolectric tests that drive SdcardApk the way a user would. setUp points external storage at a
 * fresh temporary card and empties the static apk list. apk() builds real packages on that card
 * with aapt, and start() launches the activity and lets it settle. Each test then taps shown texts
 * through Start and compares the row strings that Start.rows reads back. The tests check listing,
 * folder navigation, the whole-card search and its limits, install intents, dialogs, tab
 * backgrounds and which ad banner shows for which locale or SIM.
 */
package bong.android.sdcardapk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileWriter;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SdcardApkTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    File card;
    SdcardApk activity;

    @Before
    public void setUp() throws Exception {
        // The list is static, and searchKeepsItsFirstResult shows that a search keeps what it
        // found, so without this a test would see the previous test's apks.
        SdcardApk.arrListAllApkFile.clear();
        card = tmp.newFolder("card");
        // Every external storage lookup the activity makes now lands in this per-test folder.
        ShadowEnvironment.setExternalStorageDirectory(card.toPath());
    }

    /** A real apk at _strPath under the card, labelled Hello (1.3), padded by _padBytes. */
    File apk(String _strPath, int _padBytes) throws Exception {
        File f = new File(card, _strPath);
        f.getParentFile().mkdirs();
        File assets = tmp.newFolder();
        // The empty pad file is stored uncompressed, because "-0" with an empty extension turns
        // compression off for every file. The apk's length therefore follows _padBytes, which the
        // size test relies on.
        new RandomAccessFile(new File(assets, "pad"), "rw").setLength(_padBytes);
        // Needs aapt on the PATH and the framework resources at that fixed path. The manifest
        // under src/test/apk gives the label and version the search rows show as "Hello (1.3)".
        Process p = new ProcessBuilder("aapt", "package", "-f", "-0", "", "-M", "src/test/apk/AndroidManifest.xml",
                "-A", assets.getPath(), "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-F", f.getPath()).inheritIO().start();
        assertEquals(0, p.waitFor());
        return f;
    }

    void start() {
        // setup() takes the activity through create, start, resume and visible. idle() then runs
        // the delayed work and any background search before rows are read.
        activity = Robolectric.buildActivity(SdcardApk.class).setup().get();
        Start.idle();
    }

    List<String> sortedRows() {
        // Copied and sorted because the tests that use this check which rows show, not in what
        // order.
        List<String> arrListRow = new ArrayList<String>(Start.rows(activity));
        Collections.sort(arrListRow);
        return arrListRow;
    }

    String installRow(File _f) {
        // A row of the folder listing is file name, full path and the Install button's text, as
        // Start.rows joins them.
        return _f.getName() + " | " + _f.getPath() + " | Install";
    }

    /** Taps All Search and gives the path of each row. */
    List<String> searchPaths() {
        Start.tap(activity, "All Search");
        List<String> arrListPath = new ArrayList<String>();
        for (String strRow : Start.rows(activity)) {
            // The pipe is escaped because split takes a regex. Index 1 is the path in a search row
            // of label | path | size | date | Install.
            arrListPath.add(strRow.split(" \\| ")[1]);
        }
        return arrListPath;
    }

    int background(int _id) {
        // Gives the drawable resource that the tab's background was created from, so a test can
        // tell which tab got the _p drawable and which the _n one.
        return shadowOf(activity.findViewById(_id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void startListsTheRootsFoldersAndApks() throws Exception {
        // A folder, an apk and a text file are made, and only the first two are expected, so files
        // that are not apks are left out of the listing.
        new File(card, "games").mkdir();
        File hello = apk("hello.apk", 0);
        new FileWriter(new File(card, "notes.txt")).close();
        start();
        assertEquals(Arrays.asList("games", installRow(hello)), sortedRows());
    }

    @Test
    public void folderRowsOpenTheFolderAndParentDirectoryGoesBack() throws Exception {
        File hello = apk("games/hello.apk", 0);
        start();
        Start.tap(activity, "games");
        // Inside a folder, a Parent Directory row comes first. Tapping it returns to the root,
        // where only the folder shows.
        assertEquals(Arrays.asList("Parent Directory", installRow(hello)), Start.rows(activity));
        Start.tap(activity, "Parent Directory");
        assertEquals(Arrays.asList("games"), Start.rows(activity));
    }

    @Test
    public void directoryTabShowsLoadingAndListsTheRootAgain() throws Exception {
        start();
        Start.tap(activity, "All Search");
        // The folder is created after start, so finding it later proves the Directory tab reads
        // the root again instead of reusing the earlier listing.
        new File(card, "games").mkdir();
        activity.findViewById(R.id.btn_tab_directory).performClick();
        // Clicked directly rather than through tap(), so the dialog can be checked while it is
        // still showing, before idle() lets the listing finish.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("loading...", shadowOf(dialog).getMessage());
        Start.idle();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("games"), Start.rows(activity));
        assertEquals(R.drawable.tab_btn_black2_p, background(R.id.btn_tab_directory));
        assertEquals(R.drawable.tab_btn_black2_n, background(R.id.btn_tab_allsearch));
    }

    @Test
    public void allSearchTabListsEachApkOfTheCard() throws Exception {
        File hello = apk("a/hello.apk", 0);
        Calendar calendar = Calendar.getInstance();
        // A fixed modification time so the row's date column can be matched exactly.
        calendar.set(2020, Calendar.MAY, 17, 12, 0);
        hello.setLastModified(calendar.getTimeInMillis());
        start();
        // performClick without idling, so the search dialog is caught before the search has run.
        activity.findViewById(R.id.btn_tab_allsearch).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Searching sd card. \nPlease wait...", shadowOf(dialog).getMessage().toString());
        // The search runs off the main thread: once the main looper is idle, the folders still show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(Arrays.asList("a"), Start.rows(activity));
        // The dialog cannot be cancelled, so the user has to wait for the search to end.
        assertFalse(shadowOf(dialog).isCancelable());
        Start.idle();
        // A search row shows the manifest label and version, the path, the size as length / 1000
        // truncated in KB, the modified date as year-month-day, and Install.
        assertEquals(Arrays.asList("Hello (1.3) | " + hello.getPath() + " | " + hello.length() / 1000 + " KB | 2020-05-17 | Install"),
                Start.rows(activity));
        assertEquals(R.drawable.tab_btn_black2_p, background(R.id.btn_tab_allsearch));
        assertEquals(R.drawable.tab_btn_black2_n, background(R.id.btn_tab_directory));
        Start.tap(activity, "All Search");
        // A second All Search tap raises a new dialog rather than reusing the first one.
        assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void installHandsTheApkToTheInstallerOnBothTabs() throws Exception {
        File hello = apk("hello.apk", 0);
        start();
        // The same apk is installed once from the folder listing and once from the search, and the
        // loop then reads both started intents in that order.
        Start.tap(activity, "Install");
        Start.tap(activity, "All Search");
        Start.tap(activity, "Install");
        for (int idx = 0; idx < 2; idx++) {
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals("android.intent.action.VIEW", started.intent.getAction());
            assertEquals("application/vnd.android.package-archive", started.intent.getType());
            assertEquals(Uri.fromFile(hello), started.intent.getData());
            // Both install paths use request code 200 and a file Uri with the package-archive MIME
            // type.
            assertEquals(200, started.requestCode);
        }
    }

    /** The Ad@m view's visibility (INVISIBLE once shown and closed), then the AdMob banners shown. */
    List<Integer> banners() {
        ViewGroup admob = (ViewGroup) activity.findViewById(R.id.admob_adview);
        return Arrays.asList(activity.findViewById(R.id.adview).getVisibility(),
                admob.getVisibility() == View.VISIBLE ? admob.getChildCount() : 0);
    }

    @Test
    public void koreanBannerIsAdamUntilItFailsThenAdmob() {
        // Only the language qualifier changes here; the SIM country stays at the shadow's default.
        RuntimeEnvironment.setQualifiers("ko");
        start();
        // With no ad server, the Ad@m request fails once the view is shown. The expected result is
        // that Ad@m ends INVISIBLE and one AdMob banner is added.
        assertEquals(Arrays.asList(View.INVISIBLE, 1), banners());
        // A second screen that closes before this one's Ad@m fails destroys the shared banner first.
        activity = Robolectric.buildActivity(SdcardApk.class).create().get();
        // The second activity is created and destroyed before idling, so its destroy runs before
        // the first activity's pending Ad@m failure. The AdMob banner must still appear
        // afterwards.
        Robolectric.buildActivity(SdcardApk.class).create().destroy();
        Start.idle();
        assertEquals(1, (int) banners().get(1));
    }

    @Test
    public void bannerIsAdmobElsewhereAndAdamForAKoreanSim() {
        start();
        // With the default locale and SIM, Ad@m stays GONE and AdMob shows at once.
        assertEquals(Arrays.asList(View.GONE, 1), banners());
        // The SIM country is set to "kr" while the locale stays default, so the SIM alone is
        // enough to pick Ad@m on the next start.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setSimCountryIso("kr");
        start();
        assertEquals(Arrays.asList(View.INVISIBLE, 1), banners());
    }

    @Test
    public void missingCardGivesAToastAndNoRows() {
        // Points at a folder that is never created, so the card looks absent.
        ShadowEnvironment.setExternalStorageDirectory(new File(card, "missing").toPath());
        start();
        assertEquals("SD card cannot be found.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Start.rows(activity).size());
    }

    @Test
    public void onlyNamesEndingInTheFirstApkCount() throws Exception {
        File a = apk("a.apk", 0);
        // "a.apk.apk" also ends in ".apk" but is still expected to be skipped, so its first ".apk"
        // has to be at the end. "A.APK" being skipped shows the match is case sensitive.
        for (String strName : new String[] {"a.apk.bak", "a.apk.apk", "A.APK"}) {
            apk(strName, 0);
        }
        start();
        assertEquals(Arrays.asList(installRow(a)), Start.rows(activity));
        assertEquals(Arrays.asList(a.getPath()), searchPaths());
    }

    @Test
    public void searchGoesFiveFoldersDeepAndSkipsDcimMusicAndroidDataAndNonArchives() throws Exception {
        // a/b/c/d/e is five folders below the card and is found; the apk one level deeper is not.
        File five = apk("a/b/c/d/e/five.apk", 0);
        for (String strPath : new String[] {"a/b/c/d/e/f/six.apk", "DCIM/x.apk", "MUSIC/x.apk", "Android/data/x.apk"}) {
            apk(strPath, 0);
        }
        // An empty file named .apk is not a readable archive and is expected to be left out of the
        // search.
        new FileWriter(new File(card, "broken.apk")).close();
        start();
        assertEquals(Arrays.asList(five.getPath()), searchPaths());
    }

    @Test
    public void searchKeepsItsFirstResult() throws Exception {
        File a = apk("a.apk", 0);
        start();
        Start.tap(activity, "All Search");
        // Built after the first search has run; the later search must still return only a.apk.
        apk("b.apk", 0);
        Start.tap(activity, "Directory");
        assertEquals(Arrays.asList(a.getPath()), searchPaths());
    }

    @Test
    public void sizesAreKbBelowOneThousandThenMb() throws Exception {
        // Padding of 2,500,000 bytes is expected to show as "2 MB" and 998,000 as "998 KB", so the
        // unit changes at 1000 KB and the value is truncated.
        apk("big.apk", 2500000);
        apk("small.apk", 998000);
        start();
        Start.tap(activity, "All Search");
        List<String> arrListRow = sortedRows();
        assertTrue(arrListRow.get(0).contains("big.apk | 2 MB | "));
        assertTrue(arrListRow.get(1).contains("small.apk | 998 KB | "));
    }
}
