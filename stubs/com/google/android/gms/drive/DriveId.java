// Stand-in for Google Play services' com.google.android.gms.drive.DriveId (not served by any registry): identifies one Drive file.
package com.google.android.gms.drive;

/** The name of the file's subfolder in the Drive folder (see {@link DriveFolder}). */
public final class DriveId {
    final String name;

    DriveId(String name) {
        this.name = name;
    }
}
