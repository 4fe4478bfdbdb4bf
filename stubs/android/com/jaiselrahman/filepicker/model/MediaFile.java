// Stand-in for the file picker library com.jaiselrahman.filepicker (not served here): a picked file.
package com.jaiselrahman.filepicker.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds only a path and a MIME type in this stub; the library's MediaFile also carries size, URI
 * and more.
 */
public class MediaFile implements Parcelable {
    private final String path, mimeType;

    public MediaFile(String path, String mimeType) { this.path = path; this.mimeType = mimeType; }

    public String getPath() { return path; }
    public String getMimeType() { return mimeType; }
    @Override public String toString() { return path; } // the picker's list label

    @Override public int describeContents() { return 0; }
    @Override public void writeToParcel(Parcel p, int flags) { p.writeString(path); p.writeString(mimeType); }

    public static final Creator<MediaFile> CREATOR = new Creator<MediaFile>() {
        @Override public MediaFile createFromParcel(Parcel p) { return new MediaFile(p.readString(), p.readString()); }
        @Override public MediaFile[] newArray(int n) { return new MediaFile[n]; }
    };
}
