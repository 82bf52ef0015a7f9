// Stand-in for Google Play services' com.google.android.gms.drive.DriveFolder (not served by any registry): the Drive root folder, kept in a folder on this machine.
package com.google.android.gms.drive;

import android.support.annotation.NonNull;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;

/**
 * The root folder is a folder on this machine, so it outlives the app: the one named by the system
 * property "drive.standin.dir", by default "drive-standin" under java.io.tmpdir. Each Drive file is
 * a subfolder named by its id, holding "data" (its bytes) and "metadata.properties" (title,
 * mimeType, createdDate in epoch millis). An id is the creation time as 13-digit millis, later than
 * every existing file's, then a random suffix, so ids sort by creation.
 */
public final class DriveFolder {
    static final String DATA = "data";
    static final String METADATA = "metadata.properties";

    DriveFolder() {
    }

    static File storage() {
        String dir = System.getProperty("drive.standin.dir");
        return dir != null ? new File(dir) : new File(System.getProperty("java.io.tmpdir"), "drive-standin");
    }

    /** Writes the contents' bytes, then the change set's title and mime type, as a new file. */
    public PendingResult<DriveFileResult> createFile(@NonNull GoogleApiClient client,
            @NonNull MetadataChangeSet changeSet, @NonNull DriveContents contents) {
        try {
            synchronized (DriveFolder.class) {
                long created = System.currentTimeMillis();
                for (Metadata existing : readAll()) {
                    created = Math.max(created, existing.getCreatedDate().getTime() + 1);
                }
                File file = new File(storage(), String.format(Locale.ROOT, "%013d-%s", created,
                        UUID.randomUUID().toString().substring(0, 8)));
                if (!file.mkdirs()) throw new IOException("cannot create " + file);
                Files.write(new File(file, DATA).toPath(), contents.writtenBytes());
                Properties metadata = new Properties();
                if (changeSet.title != null) metadata.setProperty("title", changeSet.title);
                if (changeSet.mimeType != null) metadata.setProperty("mimeType", changeSet.mimeType);
                metadata.setProperty("createdDate", Long.toString(created));
                try (OutputStream out = new FileOutputStream(new File(file, METADATA))) {
                    metadata.store(out, null);
                }
            }
            return new PendingResult<>(new DriveFileResult(new Status(0, null)));
        } catch (IOException e) {
            return new PendingResult<>(new DriveFileResult(new Status(1, "Drive file not created: " + e.getMessage())));
        }
    }

    /** Every file in the folder, newest first. */
    public PendingResult<DriveApi.MetadataBufferResult> listChildren(@NonNull GoogleApiClient client) {
        return new PendingResult<>(new DriveApi.MetadataBufferResult(new Status(0, null), new MetadataBuffer(readAll())));
    }

    private static List<Metadata> readAll() {
        List<Metadata> files = new ArrayList<>();
        File[] dirs = storage().listFiles();
        if (dirs == null) return files;
        for (File dir : dirs) {
            Properties metadata = new Properties();
            try (InputStream in = new FileInputStream(new File(dir, METADATA))) {
                metadata.load(in);
            } catch (IOException e) {
                continue; // not a Drive file, or one still being written or deleted
            }
            files.add(new Metadata(new DriveId(dir.getName()), metadata.getProperty("title"),
                    new File(dir, DATA).length(), new Date(Long.parseLong(metadata.getProperty("createdDate")))));
        }
        files.sort((a, b) -> b.getDriveId().name.compareTo(a.getDriveId().name));
        return files;
    }

    public static final class DriveFileResult implements Result {
        private final Status status;

        DriveFileResult(Status status) {
            this.status = status;
        }

        @NonNull
        @Override
        public Status getStatus() {
            return status;
        }
    }
}
