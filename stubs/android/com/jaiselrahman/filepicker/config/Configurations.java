// Stand-in for the file picker library com.jaiselrahman.filepicker (not served here): picker settings.
package com.jaiselrahman.filepicker.config;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class Configurations implements Parcelable {
    private final Bundle b;

    private Configurations(Bundle b) { this.b = b; }

    public boolean isCheckPermission() { return b.getBoolean("checkPermission"); }
    public boolean isShowFiles() { return b.getBoolean("showFiles"); }
    public boolean isShowImages() { return b.getBoolean("showImages", true); }
    public boolean isShowVideos() { return b.getBoolean("showVideos", true); }
    public boolean isShowAudios() { return b.getBoolean("showAudios"); }
    public boolean isSkipZeroSizeFiles() { return b.getBoolean("skipZeroSizeFiles"); }
    public boolean isSingleChoiceMode() { return b.getBoolean("singleChoiceMode"); }
    public int getMaxSelection() { return b.getInt("maxSelection", -1); }
    public String[] getSuffixes() { return b.getStringArray("suffixes"); }

    public static class Builder {
        private final Bundle b = new Bundle();

        public Builder setCheckPermission(boolean v) { b.putBoolean("checkPermission", v); return this; }
        public Builder setMaxSelection(int v) { b.putInt("maxSelection", v); return this; }
        public Builder setShowFiles(boolean v) { b.putBoolean("showFiles", v); return this; }
        public Builder setShowImages(boolean v) { b.putBoolean("showImages", v); return this; }
        public Builder setShowVideos(boolean v) { b.putBoolean("showVideos", v); return this; }
        public Builder setShowAudios(boolean v) { b.putBoolean("showAudios", v); return this; }
        public Builder setSkipZeroSizeFiles(boolean v) { b.putBoolean("skipZeroSizeFiles", v); return this; }
        public Builder setSingleChoiceMode(boolean v) { b.putBoolean("singleChoiceMode", v); return this; }
        public Builder setSuffixes(String... v) { b.putStringArray("suffixes", v); return this; }
        public Configurations build() { return new Configurations(new Bundle(b)); }
    }

    @Override public int describeContents() { return 0; }
    @Override public void writeToParcel(Parcel p, int flags) { p.writeBundle(b); }

    public static final Creator<Configurations> CREATOR = new Creator<Configurations>() {
        @Override public Configurations createFromParcel(Parcel p) { return new Configurations(p.readBundle()); }
        @Override public Configurations[] newArray(int n) { return new Configurations[n]; }
    };
}
