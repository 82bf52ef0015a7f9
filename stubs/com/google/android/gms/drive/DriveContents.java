// Stand-in for Google Play services' com.google.android.gms.drive.DriveContents (not served by any registry): the bytes of a Drive file.
package com.google.android.gms.drive;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Reads the bytes it was opened with; collects written bytes for DriveFolder.createFile. */
public final class DriveContents {
    private final byte[] stored;
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();

    DriveContents(byte[] stored) {
        this.stored = stored;
    }

    public InputStream getInputStream() {
        return new ByteArrayInputStream(stored);
    }

    public OutputStream getOutputStream() {
        return written;
    }

    byte[] writtenBytes() {
        return written.toByteArray();
    }
}
