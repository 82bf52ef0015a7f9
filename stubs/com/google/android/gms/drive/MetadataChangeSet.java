// Stand-in for Google Play services' com.google.android.gms.drive.MetadataChangeSet (not served by any registry): title and mime type of a file to create.
package com.google.android.gms.drive;

import android.support.annotation.NonNull;

public final class MetadataChangeSet {
    final String title;
    final String mimeType;

    private MetadataChangeSet(String title, String mimeType) {
        this.title = title;
        this.mimeType = mimeType;
    }

    public static final class Builder {
        private String title;
        private String mimeType;

        public Builder setTitle(@NonNull String title) {
            this.title = title;
            return this;
        }

        public Builder setMimeType(@NonNull String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public MetadataChangeSet build() {
            return new MetadataChangeSet(title, mimeType);
        }
    }
}
