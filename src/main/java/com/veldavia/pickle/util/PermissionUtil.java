/*
 * Checks runtime permissions against the application context and requests read access to external
 * storage.
 */
package com.veldavia.pickle.Util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.belvalor.ui.MainApplication;

public class PermissionUtil {
    /**
     * The request codes are distinct, so a result handler can tell which request a callback
     * answers.
     */
    public static final int READ_EXTERNAL_PERM_FOR_IMAGE = 100;
    public static final int WRITE_EXTERNAL_PERM_FOR_BACKUP = 101;
    public static final int START_IMAGE_CHOOSER = 102;

    public static boolean hasPermission(String perm) {
        // A null permission name returns false without asking the system.
        return (perm != null && ContextCompat.checkSelfPermission(MainApplication.getInstance(), perm) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Asks once, with or without a rationale. requestFrom is passed as the request code and comes
     * back in the permission result callback.
     */
    public static void requestReadExternalPermission(Activity activity, int requestFrom) {
        // The rationale check only chooses which debug line is logged; the request below is sent
        // in both cases.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Log.d("jm.lee", "a");
        } else {
            Log.d("jm.lee", "b");
        }
        ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, requestFrom);
    }
}
