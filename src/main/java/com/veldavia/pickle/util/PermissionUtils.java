/*
 * Checks whether one runtime permission is granted, using the application context from
 * MainApplication rather than a caller's context, and answers false for a null name.
 */
package com.veldavia.pickle.util;

import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.belvalor.ui.MainApplication;

/* helper class for checking system permission */
public class PermissionUtils {

    public static boolean hasPermission(String permission) {
        if (permission == null) {
            return false;
        }
        return ContextCompat.checkSelfPermission(MainApplication.getInstance(), permission)
                == PackageManager.PERMISSION_GRANTED;
    }

}
