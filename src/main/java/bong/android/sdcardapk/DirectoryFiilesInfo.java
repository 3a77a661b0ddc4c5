/*
 * Holds one listing entry in three public, mutable fields that the constructor sets. The directory
 * flag tells folder rows apart from file rows.
 */
package bong.android.sdcardapk;

/**
 * One row of the directory listing or of the whole-card apk search.
 */
public class DirectoryFiilesInfo {
    public boolean isDirectory;
    public String strFileName;
    public String strFullPath;

    public DirectoryFiilesInfo(boolean _isDirectory, String _strFileName, String _strFullPath) {
        isDirectory = _isDirectory;
        strFileName = _strFileName;
        strFullPath = _strFullPath;
    }
}
