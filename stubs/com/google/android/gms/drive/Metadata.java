// Stand-in for Google Play services' com.google.android.gms.drive.Metadata (not served by any registry): title, size, creation date and id of a Drive file.
package com.google.android.gms.drive;

import java.util.Date;

public final class Metadata {
    private final DriveId driveId;
    private final String title;
    private final long fileSize;
    private final Date createdDate;

    Metadata(DriveId driveId, String title, long fileSize, Date createdDate) {
        this.driveId = driveId;
        this.title = title;
        this.fileSize = fileSize;
        this.createdDate = createdDate;
    }

    public DriveId getDriveId() {
        return driveId;
    }

    public String getTitle() {
        return title;
    }

    public long getFileSize() {
        return fileSize;
    }

    public Date getCreatedDate() {
        return new Date(createdDate.getTime());
    }
}
