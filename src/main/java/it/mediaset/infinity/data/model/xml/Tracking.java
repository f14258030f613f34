/*
 * Carries one tracking event name through a Parcel, written and read as a single string. The class
 * has no setter, so within it event is assigned only in the Parcel constructor, and an instance
 * made with new Tracking() has a null event.
 */
package it.mediaset.infinity.data.model.xml;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One VAST TrackingEvents entry of a Linear, looked up by its event name.
 */
public class Tracking implements Parcelable {

	private String event;

	public Tracking() {

	}

	public Tracking(Parcel in) {
		event = in.readString();
	}

	public String getEvent() {
		return event;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(event);
	}

	public static final Parcelable.Creator<Tracking> CREATOR = new Parcelable.Creator<Tracking>() {

		@Override
		public Tracking createFromParcel(Parcel source) {
			return new Tracking(source);
		}

		@Override
		public Tracking[] newArray(int size) {
			return new Tracking[size];
		}
	};
}
