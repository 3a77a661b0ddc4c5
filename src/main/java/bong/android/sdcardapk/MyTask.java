package bong.android.sdcardapk;

/**
 * SdcardApk declares a field of this type and never uses it.
 */
class MyTask {
}
