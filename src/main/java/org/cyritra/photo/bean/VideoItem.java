/*
 * Carries one video's media-store id, file path, duration and optional thumbnail path, and passes
 * it between activities as a Parcelable. writeToParcel and the Parcel constructor handle the four
 * fields in the same order. CREATOR is what Android uses to rebuild an item from a parcel.
 */
package org.cyritra.photo.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One local video from the media store.
 */
public class VideoItem implements Parcelable {
    private long id;
    private String path;
    private long duration;
    private String thumbPath;

    public VideoItem(long id, String path, long duration) {
        this.id = id;
        this.path = path;
        this.duration = duration;
    }

    /**
     * Reads in exactly the order writeToParcel writes: long, string, long, string. Changing only
     * one side shifts every later field.
     */
    protected VideoItem(Parcel in) {
        id = in.readLong();
        path = in.readString();
        duration = in.readLong();
        thumbPath = in.readString();
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    /**
     * Length in milliseconds.
     */
    public long getDuration() {
        return duration;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(path);
        dest.writeLong(duration);
        dest.writeString(thumbPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoItem> CREATOR = new Creator<VideoItem>() {
        @Override
        public VideoItem createFromParcel(Parcel in) {
            return new VideoItem(in);
        }

        @Override
        public VideoItem[] newArray(int size) {
            return new VideoItem[size];
        }
    };
}
