/*
 * Lists apk files from external storage in two tabs and hands a chosen one to the system package
 * installer. The directory tab shows one folder at a time, starting at the storage root, with only
 * its subfolders and .apk files, and tapping a folder row redraws the list for that folder. The
 * search tab walks the card to a fixed depth, collects every apk into a shared static list, and
 * builds one row for each file the package manager can parse. A tab click shows a dialog and posts
 * a message to mHandler, which runs the redraw or the search, and each tab closes its dialog once
 * its rows are built. A banner ad comes from one of two networks, chosen by device country and
 * language, and the first network switches to AdMob after it fails.
 */
package bong.android.sdcardapk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import net.daum.adam.publisher.AdView;
import net.daum.adam.publisher.impl.AdError;

public class SdcardApk extends Activity {
    
    private static final String AD_UNIT_ID = "YOUR_ADMOB_AD_UNIT_ID";
    String TAG = "SdcardApk";
    Button btnTab_1, btnTab_2;
    ArrayList<String> arrListApk = new ArrayList<String>();
    /**
     * Absolute path of external storage, set in onCreate. parentPath returns null for any path
     * shorter than this, so the directory tab never climbs above it.
     */
    String ROOT_FOLDER = "";
    int mInsAppTotalCnt = 0;
    /**
     * Entries of the folder now shown in the directory tab. drawListPathFolderFiles clears it and
     * refills it through showFileList.
     */
    public static ArrayList<DirectoryFiilesInfo> arrListDirectoryFile = new ArrayList<DirectoryFiilesInfo>();
    /**
     * Every .apk found by the search tab. It is static, so it is shared with other instances of
     * this activity and outlives each one.
     */
    public static ArrayList<DirectoryFiilesInfo> arrListAllApkFile = new ArrayList<DirectoryFiilesInfo>();
    public static ProgressDialog progress;

    /**
     * Banner from the first ad network. It is static, so closeAdam and onDestroy set it to null
     * after destroying it, and no later instance sees a destroyed view.
     */
    private static AdView adView = null;
    /**
     * Failures counted by the first network's listener. A value of 1 or more switches to AdMob,
     * and a successful load resets it to -2.
     */
    private int adamNoAdCnt = 0;

    private com.google.android.gms.ads.AdView adViewMob;

    /**
     * what 1000 redraws the directory tab from ROOT_FOLDER, and any other what runs the whole-card
     * apk search. Both start on the main thread; the search's walk of the card runs in myTask.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                drawListPathFolderFiles(ROOT_FOLDER);
            } else {
                Log.d(TAG, "loading start--------------------------------------");
                String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
                drawAllSdCardApk(sdcard);
            }
        };
    };
    /**
     * Loading dialog for the directory tab, created on first use and reused after that.
     */
    private ProgressDialog progressDlg;
    /**
     * Path of the last row built by either tab. Each install button reads its own path from its
     * row's text instead, because this field is overwritten for every row.
     */
    String installPath = "";
    /**
     * Search task. It is non-null from the start of a walk until the next call to
     * drawAllSdCardApk, and while it is set a second walk cannot start.
     */
    MyTask myTask;
    /**
     * strGoPath is the folder shown in the directory tab, and strBefPath is its parent, or null at
     * the storage root. listClick builds the next path from these two.
     */
    public String strBefPath, strGoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdcard_apk);


        // Devices matched by isSystemLanguageKorea get the first network's banner, which falls
        // back to AdMob if it fails. All other devices get AdMob directly.
        if (isSystemLanguageKorea()) {
            initAdam();
        } else {
            initAdmob();
        }

        btnTab_1 = (Button) findViewById(R.id.btn_tab_directory);
        btnTab_2 = (Button) findViewById(R.id.btn_tab_allsearch);
        // The storage root must be set before the first draw, because parentPath compares lengths
        // against it.
        ROOT_FOLDER = Environment.getExternalStorageDirectory().toString();
        // The first listing is drawn directly rather than through mHandler, so no dialog is open.
        // dissmissDialog handles the dialog still being null.
        drawListPathFolderFiles(ROOT_FOLDER);
    }

    /**
     * Hides and destroys the first network's banner and clears the static field, so onDestroy
     * skips it. It does nothing once the field is null.
     */
    public void closeAdam() {
        Log.w(TAG, "ad@m close");
        if (adView != null) {
            adView.setVisibility(View.INVISIBLE);
            adView.destroy();
            adView = null;
        }
    }

    /**
     * Attaches listeners to the adview banner in the layout, then sets its client id, a 20-second
     * request interval and the flip animation, and makes it visible.
     */
    public void initAdam() {

        adView = (AdView) findViewById(R.id.adview);


        // 광고 클릭 이벤트 리스너.
        adView.setOnAdClickedListener(new AdView.OnAdClickedListener() {
            @Override
            public void OnAdClicked() {
                Log.i(TAG, "광고를 클릭했습니다.");
            }
        });

// 광고 수신 실패 이벤트 리스너.
        adView.setOnAdFailedListener(new AdView.OnAdFailedListener() {
            @Override
            public void OnAdFailed(AdError error, String message) {
                Log.w(TAG, message + "광고가 로딩 실패햇습니다." + adamNoAdCnt);
                // The counter starts at 0, so the first failure before any load reaches 1 and
                // switches networks at once. After a load sets it to -2, it takes three failures
                // without a load in between (-1, 0, 1) to switch.
                adamNoAdCnt++;
                if (adamNoAdCnt >= 1) {
                    // The banner is destroyed before the AdMob banner is added, so only AdMob
                    // stays active after the switch.
                    closeAdam();
                    initAdmob();
                }
            }
        });

// 광고 수신 성공 이벤트 리스너.
        adView.setOnAdLoadedListener(new AdView.OnAdLoadedListener() {
            @Override
            public void OnAdLoaded() {
                Log.i(TAG, "광고가 정상적으로 로딩되었습니다.");
                adamNoAdCnt = -2;
            }
        });

// 광고를 불러오기 직전에 호출되는 이벤트 리스너.
        adView.setOnAdWillLoadListener(new AdView.OnAdWillLoadListener() {
            @Override
            public void OnAdWillLoad(String url) {
                Log.i(TAG, "광고를 불러옵니다. : " + url);
            }
        });

// 광고 닫힘 이벤트 리스너.
        adView.setOnAdClosedListener(new AdView.OnAdClosedListener() {
            @Override
            public void OnAdClosed() {
                Log.i(TAG, "광고를 닫았습니다.");
            }
        });

        adView.setClientId("YOUR_ADAM_CLIENT_ID");

        // 광고 호출 간격(초).
        adView.setRequestInterval(20);

        adView.setAnimationType(AdView.AnimationType.FLIP_HORIZONTAL);

        adView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns true when CommonUtil reports the country code kr or the language ko. The comparison
     * is case-sensitive, so both values must come back in lower case to match.
     */
    public boolean isSystemLanguageKorea() {
        String strIso = CommonUtil.getCountryIso(SdcardApk.this);
        Log.d(TAG, "CommonUtil.getCountryIso(this) " + CommonUtil.getCountryIso(SdcardApk.this));
        String strSysLang = CommonUtil.getLanguage(SdcardApk.this);
        Log.d(TAG, "CommonUtil.getCountryIso(this) " + CommonUtil.getLanguage(SdcardApk.this));

        if (strIso.equals("kr") || strSysLang.equals("ko")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Each call adds a new AdMob banner to the admob_adview layout and makes that layout visible.
     * It runs from onCreate, or after the first network fails.
     */
    public void initAdmob() {
        // Create an ad.
        adViewMob = new com.google.android.gms.ads.AdView(this);
        adViewMob.setAdSize(AdSize.BANNER);
        adViewMob.setAdUnitId(AD_UNIT_ID);

        // Add the AdView to the view hierarchy. The view will have no size
        // until the ad is loaded.
        LinearLayout layout = (LinearLayout) findViewById(R.id.admob_adview);
        layout.setVisibility(View.VISIBLE);
        layout.addView(adViewMob);

        // Create an ad request. Check logcat output for the hashed device ID to
        // get test ads on a physical device.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();

        // Start loading the ad in the background.
        adViewMob.loadAd(adRequest);

    }

    /**
     * Both banners are destroyed here. Only the static one is also cleared, because a static field
     * would otherwise carry it into the next instance.
     */
    @Override
    protected void onDestroy() {
        // Destroy the AdView.
        if (adViewMob != null) {
            adViewMob.destroy();
        }

        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        super.onDestroy();
    }

    /**
     * Shows a loading dialog the user cannot cancel, and creates it on the first call. If it is
     * already showing, it is dismissed and shown again, so repeated tab taps still leave a single
     * dialog.
     */
    private void showDialog() {
        Log.d("backup", "showDialog");
        if (progressDlg == null) {
            progressDlg = new ProgressDialog(this);
            progressDlg.setMessage("loading...");
            progressDlg.setCancelable(false);
            progressDlg.show();
        } else if (progressDlg.isShowing()) {
            progressDlg.dismiss();
            progressDlg.show();
        } else {
            progressDlg.show();
        }
    }

    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    private void dissmissDialog() {
        Log.d("backup", "dissmissDialog");
        if (progressDlg != null && progressDlg.isShowing()) {
            progressDlg.dismiss();
        }
    }

    /**
     * Builds dialog 1, the search notice the user cannot cancel. mClick opens it with
     * showDialog(1), and drawAllSdCardApk closes it with removeDialog(1). Other ids go to the
     * default handling.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case 1:
                dialog = new AlertDialog.Builder(this).setMessage("Searching sd card. \nPlease wait...").setCancelable(false).create();
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    /**
     * Handles both tab buttons. It highlights the tapped tab, shows that tab's dialog, then posts
     * to mHandler with a 100 ms delay, so the dialog can draw before the list work runs on the
     * main thread.
     */
    public void mClick(View _v) {
        switch (_v.getId()) {
            case R.id.btn_tab_directory:
                showDialog();
                btnTab_1.setBackgroundResource(R.drawable.tab_btn_black2_p);
                btnTab_2.setBackgroundResource(R.drawable.tab_btn_black2_n);
                // 1000 selects the directory redraw in mHandler.
                mHandler.sendEmptyMessageDelayed(1000, 100);

                break;
            case R.id.btn_tab_allsearch:
                btnTab_2.setBackgroundResource(R.drawable.tab_btn_black2_p);
                btnTab_1.setBackgroundResource(R.drawable.tab_btn_black2_n);
                showDialog(1);
                // Any value other than 1000 runs the search, so 2000 only needs to differ from
                // 1000.
                mHandler.sendEmptyMessageDelayed(2000, 100);
                Log.d(TAG, "loading end--------------------------------------");

                break;
        }
    }

    public void drawAllSdCardApk(final String _strPath) {
        Log.d(TAG, "apk " + _strPath + " strBefPath " + strBefPath + " arrListAllApkFile" + arrListAllApkFile.size());

        // The search runs only while the static list is empty. Later visits to this tab reuse the
        // first result for as long as the process keeps the list. myTask walks the card off the
        // main thread, then calls this again to list what it found.
        if (arrListAllApkFile.size() <= 0 && myTask == null) {
            arrListAllApkFile.clear();
            myTask = new MyTask(this);
            myTask.execute(_strPath);
            return;
        }
        // Reached after a walk finishes or when a stored result is reused. Clearing myTask means
        // that if the walk found nothing, a later visit finds the list empty and searches again.
        myTask = null;

        PackageManager packageManager = getPackageManager();
        ViewGroup apps = (ViewGroup) findViewById(android.R.id.list);
        // Rows from the other tab use this same container, so it is emptied first.
        apps.removeAllViews();
        LayoutInflater layoutInflater = getLayoutInflater();
        Log.d(TAG, "arrListAllApkFile " + arrListAllApkFile.size());
        for (int idx = 0; idx < arrListAllApkFile.size(); idx++) {


            installPath = arrListAllApkFile.get(idx).strFullPath;
            File sourceFile = new File(installPath);
            // Reads the package from the file itself. A file that does not parse as an apk returns
            // null and gets no row.
            PackageInfo packageInfo = getPackageManager().getPackageArchiveInfo(installPath, PackageManager.GET_ACTIVITIES);
            if (packageInfo == null) {
                continue;
            }

            // Point the archive's info at the file so its icon and label can be loaded.
            final ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                applicationInfo.sourceDir = installPath;
                applicationInfo.publicSourceDir = installPath;
            }

            View view = layoutInflater.inflate(R.layout.applist_item, apps, false);
            ImageView ivAppIcon = (ImageView) view.findViewById(R.id.image_icon);
            ivAppIcon.setImageDrawable(applicationInfo.loadIcon(packageManager));

            TextView textName = (TextView) view.findViewById(R.id.text_name);
            textName.setText(applicationInfo.loadLabel(packageManager).toString() + " (" + packageInfo.versionName + ")");

            TextView textVersion = (TextView) view.findViewById(R.id.text_version);
            textVersion.setText(installPath);

            // Size uses 1000 per unit with integer division. 512,300 bytes gives 512 KB, while
            // 2,500,000 bytes gives 2500, which is over 999 and so shows as 2 MB.
            long lFileLenth = sourceFile.length() / 1000;
            if (lFileLenth <= 999) { //K단위
                TextView textSize = (TextView) view.findViewById(R.id.text_size);
                textSize.setText(lFileLenth + " KB");

            } else { // M단위
                lFileLenth = lFileLenth / 1000;
                TextView textSize = (TextView) view.findViewById(R.id.text_size);
                textSize.setText(lFileLenth + " MB");
            }

            // lastModified returns 0 when the time cannot be read, and that formats as the epoch
            // date in the device's time zone.
            long datetime = sourceFile.lastModified();
            Date date = new Date(datetime);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String dateString = sdf.format(date);

            TextView textDate = (TextView) view.findViewById(R.id.text_date);
            textDate.setText("" + dateString);

            TextView textPath = (TextView) view.findViewById(R.id.textView1);
            textPath.setText(arrListAllApkFile.get(idx).strFullPath);

            view.setClickable(true);
            view.setBackgroundDrawable(getResources().getDrawable(
                    android.R.drawable.list_selector_background));
            apps.addView(view);

            LinearLayout btnInstall = (LinearLayout) view.findViewById(R.id.btn_install);
            // The clicked view is btn_install itself, so textView1 is looked up inside it and
            // gives this row's path. installPath cannot be used here, because later rows overwrite
            // it.
            btnInstall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String path = ((TextView) v.findViewById(R.id.textView1)).getText().toString();
                    ExecuteApk(path);
                }
            });
        }
        // Closes the search notice only after the rows are built. The early return above leaves
        // the notice up while the walk runs.
        removeDialog(1);
    }

    /**
     * Adds the .apk files directly in _strPath to arrListAllApkFile and passes each subfolder to
     * Search1DepthApk, except folders named DCIM or MUSIC. With the chain below, the walk reaches
     * five folder levels under the root: Search5DepthApk finds /sdcard/a/b/c/d/e/x.apk, but
     * nothing one level deeper is visited.
     */
    void SearchApk(String _strPath) {
        File f;
        File SDCardRoot = new File(_strPath);
        // list returns null when the path is not a readable folder, and then nothing is added.
        String[] file = SDCardRoot.list();
        if (file != null) {
            for (int idx = 0; idx < file.length; idx++) {
                f = new File(_strPath + "/" + file[idx]);
                if (f.isFile()) {
                    // A name counts as an apk only if its first .apk ends the name. In game.apk
                    // the match is at 4, and 4 + 4 equals the length 8. In a.apk.apk it is at 1,
                    // and 5 is not 9. The test is case-sensitive, so GAME.APK is skipped.
                    if (f.getName().indexOf(".apk") != -1 && (f.getName().indexOf(".apk") + 4 == f.getName().length())) {
                        DirectoryFiilesInfo directoryFileInfo = new DirectoryFiilesInfo(f.isDirectory(), f.getName(), f.getAbsolutePath());
                        arrListAllApkFile.add(directoryFileInfo);
                    }
                } else if (f.isDirectory()) {
                    // Folder names are compared exactly, so only DCIM and MUSIC in upper case are
                    // skipped.
                    if (f.getName().equals("DCIM")) {
                    } else if (f.getName().equals("MUSIC")) {
                    } else {
                        Search1DepthApk(_strPath + "/" + file[idx]);
                    }
                }
            }
        }
    }

    /**
     * Applies the same file test as SearchApk, one level down. Subfolders go on to Search2DepthApk
     * unless their absolute path contains Android/data.
     */
    private void Search1DepthApk(String _strPath) {
        File f;
        File SDCardRoot = new File(_strPath);
        String[] file = SDCardRoot.list();
        if (file != null) {
            for (int idx = 0; idx < file.length; idx++) {
                f = new File(_strPath + "/" + file[idx]);
                if (f.isFile()) {
                    if (f.getName().indexOf(".apk") != -1 && (f.getName().indexOf(".apk") + 4 == f.getName().length())) {
                        DirectoryFiilesInfo directoryFileInfo = new DirectoryFiilesInfo(f.isDirectory(), f.getName(), f.getAbsolutePath());
                        arrListAllApkFile.add(directoryFileInfo);
                    }
                } else if (f.isDirectory()) {
                    // indexOf > 0 matches any path with Android/data after its first character,
                    // such as /sdcard/Android/data. Only folders listed at this level are tested,
                    // and deeper levels descend without this check.
                    if (f.getAbsolutePath().indexOf("Android/data") > 0) {
                    } else {
                        Search2DepthApk(_strPath + "/" + file[idx]);
                    }
                }
            }
        }
    }

    /**
     * Second level below the root. Every subfolder goes on to Search3DepthApk with no name filter.
     */
    private void Search2DepthApk(String _strPath) {
        File f;
        File SDCardRoot = new File(_strPath);
        String[] file = SDCardRoot.list();
        if (file != null) {
            for (int idx = 0; idx < file.length; idx++) {
                f = new File(_strPath + "/" + file[idx]);
                if (f.isFile()) {
                    if (f.getName().indexOf(".apk") != -1 && (f.getName().indexOf(".apk") + 4 == f.getName().length())) {
                        DirectoryFiilesInfo directoryFileInfo = new DirectoryFiilesInfo(f.isDirectory(), f.getName(), f.getAbsolutePath());
                        arrListAllApkFile.add(directoryFileInfo);
                    }
                } else if (f.isDirectory()) {
                    Search3DepthApk(_strPath + "/" + file[idx]);
                }
            }
        }
    }

    /**
     * Third level below the root. Every subfolder goes on to Search4DepthApk.
     */
    private void Search3DepthApk(String _strPath) {
        File f;
        File SDCardRoot = new File(_strPath);
        String[] file = SDCardRoot.list();
        if (file != null) {
            for (int idx = 0; idx < file.length; idx++) {
                f = new File(_strPath + "/" + file[idx]);
                if (f.isFile()) {
                    if (f.getName().indexOf(".apk") != -1 && (f.getName().indexOf(".apk") + 4 == f.getName().length())) {
                        DirectoryFiilesInfo directoryFileInfo = new DirectoryFiilesInfo(f.isDirectory(), f.getName(), f.getAbsolutePath());
                        arrListAllApkFile.add(directoryFileInfo);
                    }
                } else if (f.isDirectory()) {
                    Search4DepthApk(_strPath + "/" + file[idx]);
                }
            }
        }
    }

    /**
     * Fourth level below the root. Every subfolder goes on to Search5DepthApk.
     */
    private void Search4DepthApk(String _strPath) {
        File f;
        File SDCardRoot = new File(_strPath);
        String[] file = SDCardRoot.list();
        if (file != null) {
            for (int idx = 0; idx < file.length; idx++) {
                f = new File(_strPath + "/" + file[idx]);
                if (f.isFile()) {
                    if (f.getName().indexOf(".apk") != -1 && (f.getName().indexOf(".apk") + 4 == f.getName().length())) {
                        DirectoryFiilesInfo directoryFileInfo = new DirectoryFiilesInfo(f.isDirectory(), f.getName(), f.getAbsolutePath());
                        arrListAllApkFile.add(directoryFileInfo);
                    }
                } else if (f.isDirectory()) {
                    Search5DepthApk(_strPath + "/" + file[idx]);
                }
            }
        }
    }

    /**
     * Last level of the walk. Only files are checked here and subfolders are ignored, which limits
     * the depth of the search.
     */
    private void Search5DepthApk(String _strPath) {
        File f;
        File SDCardRoot = new File(_strPath);
        String[] file = SDCardRoot.list();
        if (file != null) {
            for (int idx = 0; idx < file.length; idx++) {
                f = new File(_strPath + "/" + file[idx]);
                if (f.isFile()) {
                    if (f.getName().indexOf(".apk") != -1 && (f.getName().indexOf(".apk") + 4 == f.getName().length())) {
                        DirectoryFiilesInfo directoryFileInfo = new DirectoryFiilesInfo(f.isDirectory(), f.getName(), f.getAbsolutePath());
                        arrListAllApkFile.add(directoryFileInfo);
                    }
                }
            }
        }
    }

    /**
     * Opens the apk at path with an ACTION_VIEW intent typed as a package archive, so the system
     * installer handles it. The intent is started for result with request code 200.
     */
    public void ExecuteApk(String path) {
        Log.d(TAG, "ExecuteApk 1" + path);
        File objFile = new File(path);
        try {
            // Hand the apk to the system package installer.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(objFile), "application/vnd.android.package-archive");
            Log.d("backup", "ExecuteApk 2");
            startActivityForResult(intent, 200);
        } catch (Exception e) {
            Toast.makeText(this, "The installer cannot be started.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Cuts _strPath at its last slash and returns null when the result is shorter than
     * ROOT_FOLDER. With root /storage/emulated/0, /storage/emulated/0/Download gives the root,
     * which is kept because its length is equal. The root itself gives /storage/emulated, which is
     * shorter, so the result is null. The path must contain a slash, because substring fails when
     * lastIndexOf returns -1.
     */
    public String parentPath(String _strPath) {
        String strParentPath = "";
        int folderIdx = _strPath.lastIndexOf('/');
        Log.d(TAG, "folderIdx" + folderIdx);
        strParentPath = _strPath.substring(0, folderIdx);
        Log.d(TAG, "strParentPath" + strParentPath);
        if (strParentPath.length() < ROOT_FOLDER.length()) {
            strParentPath = null;
        }
        return strParentPath;
    }

    /**
     * Makes _strPath the current folder, refills arrListDirectoryFile through showFileList, and
     * rebuilds the shared list container. A Parent Directory row comes first unless this is the
     * root, then one row for each entry in the order showFileList stored them.
     */
    public void drawListPathFolderFiles(final String _strPath) {
        strGoPath = _strPath;
        strBefPath = parentPath(strGoPath);
        Log.d(TAG, "apk " + _strPath + " strBefPath " + strBefPath);
        arrListDirectoryFile.clear();
        showFileList(_strPath);
        ViewGroup apps = (ViewGroup) findViewById(android.R.id.list);
        apps.removeAllViews();

        LayoutInflater layoutInflater = getLayoutInflater();
        // strBefPath is null only at the storage root, so the root has no row for going up.
        if (strBefPath != null) {
            View view1 = layoutInflater.inflate(R.layout.folderlist_item, apps, false);
            TextView textName = (TextView) view1.findViewById(R.id.text_folder);
            textName.setText("Parent Directory");
            TextView textIsDirectory = (TextView) view1.findViewById(R.id.text_isdirectory);
            textIsDirectory.setText("dir");
            view1.setClickable(true);
            view1.setBackgroundDrawable(getResources().getDrawable(
                    android.R.drawable.list_selector_background));
            // Folder rows get listClick, which tells them apart by the value dir in
            // text_isdirectory.
            view1.setOnClickListener(listClick);
            apps.addView(view1);
        }

        for (int idx = 0; idx < arrListDirectoryFile.size(); idx++) {
            View view;
            if (arrListDirectoryFile.get(idx).isDirectory == true) {
                view = layoutInflater.inflate(R.layout.folderlist_item, apps, false);

                TextView textName = (TextView) view.findViewById(R.id.text_folder);
                textName.setText(arrListDirectoryFile.get(idx).strFileName);

                TextView textIsDirectory = (TextView) view.findViewById(R.id.text_isdirectory);
                textIsDirectory.setText("dir");

                view.setClickable(true);
                view.setBackgroundDrawable(getResources().getDrawable(
                        android.R.drawable.list_selector_background));
                view.setOnClickListener(listClick);
            } else {
                // Apk rows are not given listClick. Their install button opens the installer with
                // the path held in textView1.
                view = layoutInflater.inflate(R.layout.applist_install_item, apps, false);
                TextView textName = (TextView) view.findViewById(R.id.text_name);
                textName.setText(arrListDirectoryFile.get(idx).strFileName);

                TextView textPath = (TextView) view.findViewById(R.id.text_path);
                textPath.setText(arrListDirectoryFile.get(idx).strFullPath);
                installPath = arrListDirectoryFile.get(idx).strFullPath;

                TextView textPathInstall = (TextView) view.findViewById(R.id.textView1);
                textPathInstall.setText(installPath);

                TextView textIsDirectory = (TextView) view.findViewById(R.id.text_isdirectory);
                textIsDirectory.setText("apk");

                LinearLayout btnInstall = (LinearLayout) view.findViewById(R.id.btn_install);
                btnInstall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String path = ((TextView) v.findViewById(R.id.textView1)).getText().toString();
                        Log.d(TAG, "btnInstallClick path " + path);
                        ExecuteApk(path);
                    }
                });

                view.setClickable(true);
                view.setBackgroundDrawable(getResources().getDrawable(
                        android.R.drawable.list_selector_background));
            }
            apps.addView(view);
        }
        // Closes the dialog opened by the directory tab's click. On the first draw from onCreate
        // there is no dialog yet.
        dissmissDialog();

    }

    /**
     * Appends the folders and .apk files directly inside _strPath to arrListDirectoryFile, in the
     * unsorted order listFiles returns them. idx counts every entry kept, so each add lands at the
     * end of the list.
     */
    public void showFileList(String _strPath) {
        File dir = new File(_strPath);

        if (dir == null) {
            Toast.makeText(this, "SD card cannot be found.", Toast.LENGTH_LONG).show();
        } else if (dir.listFiles() == null) {
            Toast.makeText(this, "SD card cannot be found.", Toast.LENGTH_LONG).show();
        } else if (dir.listFiles().length > 0) {
            int idx = 0;
            for (File f : dir.listFiles()) {

                DirectoryFiilesInfo directoryFileInfo = new DirectoryFiilesInfo(f.isDirectory(), f.getName(), f.getAbsolutePath());

                if (directoryFileInfo.isDirectory == true) {
                    arrListDirectoryFile.add(idx, directoryFileInfo);
                    idx = idx + 1;
                } else {
                    // Uses the same case-sensitive test as the search: the first .apk in the name
                    // must end it.
                    if (directoryFileInfo.strFileName.indexOf(".apk") != -1 && (directoryFileInfo.strFileName.indexOf(".apk") + 4 == directoryFileInfo.strFileName.length())) {
                        arrListDirectoryFile.add(idx, directoryFileInfo);
                        idx = idx + 1;
                    }
                }
            }
        }
    }


    View.OnClickListener btnInstallClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String path = ((TextView) v.findViewById(R.id.text_path)).getText().toString();
            Log.d(TAG, "btnInstallClick path " + path);
            ExecuteApk(path);
        }
    };

    /**
     * For folder rows, reads the name shown in text_folder and draws either strBefPath for the
     * Parent Directory row or strGoPath plus a slash and that name. The path is built from the
     * displayed text, so that text must match the folder name on disk.
     */
    View.OnClickListener listClick = new View.OnClickListener() {
        String strIsDirectory;
        String path;

        @Override
        public void onClick(View v) {
            strIsDirectory = ((TextView) v.findViewById(R.id.text_isdirectory)).getText().toString();
            if (strIsDirectory.equals("dir")) {
                path = "/" + ((TextView) v.findViewById(R.id.text_folder)).getText().toString();
                Log.d(TAG, " path " + path);
                if (path.equals("/Parent Directory")) {
                    drawListPathFolderFiles(strBefPath);
                } else {
                    drawListPathFolderFiles(strGoPath + path);
                }
            } else {
                Log.d(TAG, "path install " + path);
            }
            Log.d("backup", "touch ");
        }
    };


    /**
     * Only the AdMob banner is resumed and paused with the activity. The other network's banner
     * gets no lifecycle call except destroy.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adViewMob != null) {
            adViewMob.resume();
        }
    }

    /**
     * Pauses the AdMob banner before the activity pauses, the reverse of the order in onResume.
     */
    @Override
    public void onPause() {
        if (adViewMob != null) {
            adViewMob.pause();
        }
        super.onPause();
    }


}
