/*
 * Holds three click-related URLs of an ad and passes them through an Android Parcel as three
 * strings.
 */
package it.mediaset.infinity.data.model.xml;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoClicks implements Parcelable {

	private String clickThroughURL;
	private String customClickURL;
	private String clickTrackingURL;

	public VideoClicks() {
	}

	/**
	 * Reads the click-through, custom and tracking URLs in that order, the same order
	 * writeToParcel writes them. Because all three are strings, a mismatch would not fail but
	 * would silently swap URLs. Null fields come back null.
	 */
	public VideoClicks(Parcel in) {
		clickThroughURL = in.readString();
		customClickURL = in.readString();
		clickTrackingURL = in.readString();
	}

	public String getClickThroughURL() {
		return clickThroughURL;
	}

	public void setClickThroughURL(String clickThroughURL) {
		this.clickThroughURL = clickThroughURL;
	}

	public String getCustomClickURL() {
		return customClickURL;
	}

	public void setCustomClickURL(String customClickURL) {
		this.customClickURL = customClickURL;
	}

	public String getClickTrackingURL() {
		return clickTrackingURL;
	}

	public void setClickTrackingURL(String clickTrackingURL) {
		this.clickTrackingURL = clickTrackingURL;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(clickThroughURL);
		dest.writeString(customClickURL);
		dest.writeString(clickTrackingURL);
	}

	public static final Parcelable.Creator<VideoClicks> CREATOR = new Parcelable.Creator<VideoClicks>() {

		@Override
		public VideoClicks createFromParcel(Parcel source) {
			return new VideoClicks(source);
		}

		@Override
		public VideoClicks[] newArray(int size) {
			return new VideoClicks[size];
		}
	};

}
