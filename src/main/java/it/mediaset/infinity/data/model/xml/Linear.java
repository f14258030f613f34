/*
 * Holds a linear ad's skip offset, duration, click URLs, and lists of media files and tracking
 * events, and passes them through an Android Parcel. The Parcel constructor reads the same five
 * values in the order writeToParcel writes them. A field added to one must be added at the same
 * position in the other.
 */
package it.mediaset.infinity.data.model.xml;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Linear implements Parcelable {

	private long skipOffset;
	private long duration;
	private VideoClicks videoClicks;

	private ArrayList<MediaFile> arrayMediaFiles;
	private ArrayList<Tracking> arrayTrakingEvents;

	public Linear() {

	}

	/**
	 * The two longs come first and are read by position; the lists are rebuilt with the MediaFile
	 * and Tracking class loaders, and a list written as null is read back as null.
	 */
	public Linear(Parcel in) {
		skipOffset = in.readLong();
		duration = in.readLong();
		videoClicks = in.readParcelable(VideoClicks.class.getClassLoader());
		arrayMediaFiles = in.readArrayList(MediaFile.class.getClassLoader());
		arrayTrakingEvents = in.readArrayList(Tracking.class.getClassLoader());
	}

	public long getSkipOffset() {
		return skipOffset;
	}

	public void setSkipOffset(long skipOffset) {
		this.skipOffset = skipOffset;
	}

	public VideoClicks getVideoClicks() {
		return videoClicks;
	}

	public void setVideoClicks(VideoClicks videoClicks) {
		this.videoClicks = videoClicks;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public ArrayList<MediaFile> getArrayMediaFiles() {
		return arrayMediaFiles;
	}

	public void setArrayMediaFiles(ArrayList<MediaFile> arrayMediaFiles) {
		this.arrayMediaFiles = arrayMediaFiles;
	}

	public ArrayList<Tracking> getArrayTrakingEvents() {
		return arrayTrakingEvents;
	}

	public void setArrayTrakingEvents(ArrayList<Tracking> arrayTrakingEvents) {
		this.arrayTrakingEvents = arrayTrakingEvents;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(skipOffset);
		dest.writeLong(duration);
		dest.writeParcelable(videoClicks, 0);
		// writeList encodes each element so readArrayList can decode it, so list elements must be
		// types a Parcel can write.
		dest.writeList(arrayMediaFiles);
		dest.writeList(arrayTrakingEvents);
	}

	public static final Parcelable.Creator<Linear> CREATOR = new Parcelable.Creator<Linear>() {

		@Override
		public Linear createFromParcel(Parcel source) {
			return new Linear(source);
		}

		@Override
		public Linear[] newArray(int size) {
			return new Linear[size];
		}
	};

}
