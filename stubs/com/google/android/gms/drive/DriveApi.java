// Stand-in for Google Play services' com.google.android.gms.drive.DriveApi (not served by any registry): new contents, the root folder and files by id.
package com.google.android.gms.drive;

import android.support.annotation.NonNull;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/**
 * The "Drive" is a folder on this machine (see {@link DriveFolder}); every call does its work at
 * once and its PendingResult delivers the outcome on the main looper. A disconnected client takes
 * no calls.
 */
public final class DriveApi {

    DriveApi() {
    }

    /** Empty contents whose output stream collects the bytes of a file to create. */
    public PendingResult<DriveContentsResult> newDriveContents(@NonNull GoogleApiClient client) {
        checkConnected(client);
        return new PendingResult<>(new DriveContentsResult(new Status(0, null), new DriveContents(new byte[0])));
    }

    public DriveFolder getRootFolder(@NonNull GoogleApiClient client) {
        checkConnected(client);
        return new DriveFolder();
    }

    public DriveFile getFile(@NonNull GoogleApiClient client, @NonNull DriveId driveId) {
        checkConnected(client);
        return new DriveFile(driveId);
    }

    private static void checkConnected(GoogleApiClient client) {
        if (!client.isConnected()) throw new IllegalStateException("the client is not connected");
    }

    public static final class DriveContentsResult implements Result {
        private final Status status;
        private final DriveContents contents;

        DriveContentsResult(Status status, DriveContents contents) {
            this.status = status;
            this.contents = contents;
        }

        @NonNull
        @Override
        public Status getStatus() {
            return status;
        }

        /** Null when the status is a failure. */
        public DriveContents getDriveContents() {
            return contents;
        }
    }

    public static final class MetadataBufferResult implements Result {
        private final Status status;
        private final MetadataBuffer buffer;

        MetadataBufferResult(Status status, MetadataBuffer buffer) {
            this.status = status;
            this.buffer = buffer;
        }

        @NonNull
        @Override
        public Status getStatus() {
            return status;
        }

        public MetadataBuffer getMetadataBuffer() {
            return buffer;
        }
    }
}
