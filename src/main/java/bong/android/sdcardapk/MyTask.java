/*
 * Runs SearchApk on the background thread with the first path it is executed with, ignoring any
 * others. Once the search returns, it hands that same path to drawAllSdCardApk on the main thread.
 */
package bong.android.sdcardapk;

import android.os.AsyncTask;

/**
 * Walks the sd card for apks off the main thread, then lists them on it.
 */
class MyTask extends AsyncTask<String, Void, String> {
    SdcardApk activity;

    MyTask(SdcardApk _activity) {
        activity = _activity;
    }

    @Override
    protected String doInBackground(String... _strPath) {
        activity.SearchApk(_strPath[0]);
        return _strPath[0];
    }

    @Override
    protected void onPostExecute(String _strPath) {
        activity.drawAllSdCardApk(_strPath);
    }
}
