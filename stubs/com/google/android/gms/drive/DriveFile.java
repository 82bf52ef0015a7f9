// Stand-in for Google Play services' com.google.android.gms.drive.DriveFile (not served by any registry): one file of the Drive folder, to read or delete.
package com.google.android.gms.drive;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** The file's subfolder in the Drive folder (see {@link DriveFolder}). */
public final class DriveFile {
    public static final int MODE_READ_ONLY = 268435456;

    private final DriveId driveId;

    DriveFile(DriveId driveId) {
        this.driveId = driveId;
    }

    private File folder() {
        return new File(DriveFolder.storage(), driveId.name);
    }

    /** Contents holding the file's bytes as they are now; only reading is supported. */
    public PendingResult<DriveApi.DriveContentsResult> open(@NonNull GoogleApiClient client, int mode,
            @Nullable Object progressListener) {
        File folder = folder();
        try {
            if (!new File(folder, DriveFolder.METADATA).isFile()) throw new IOException("no such file");
            byte[] bytes = Files.readAllBytes(new File(folder, DriveFolder.DATA).toPath());
            return new PendingResult<>(new DriveApi.DriveContentsResult(new Status(0, null), new DriveContents(bytes)));
        } catch (IOException e) {
            return new PendingResult<>(new DriveApi.DriveContentsResult(
                    new Status(1, "Drive file " + driveId.name + " not opened: " + e.getMessage()), null));
        }
    }

    /** Removes the file: its metadata first, so it leaves the listing at once. */
    public PendingResult<Status> delete(@NonNull GoogleApiClient client) {
        File folder = folder();
        boolean deleted = new File(folder, DriveFolder.METADATA).delete();
        new File(folder, DriveFolder.DATA).delete();
        folder.delete();
        return new PendingResult<>(deleted ? new Status(0, null)
                : new Status(1, "Drive file " + driveId.name + " not deleted"));
    }
}
