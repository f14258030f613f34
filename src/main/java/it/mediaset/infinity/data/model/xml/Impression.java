/*
 * Holds an ad impression's id and URL and passes both through an Android Parcel as two strings.
 */
package it.mediaset.infinity.data.model.xml;

import android.os.Parcel;
import android.os.Parcelable;

public class Impression implements Parcelable {

	private String url;
	private String impressionId;

	public Impression() {

	}

	/**
	 * The id is read before the URL to match writeToParcel. Changing only one of the two orders
	 * would swap the values after a round trip without any error, since both are strings.
	 */
	public Impression(Parcel in) {
		impressionId = in.readString();
		url = in.readString();
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImpressionId() {
		return impressionId;
	}

	public void setImpressionId(String impressionId) {
		this.impressionId = impressionId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(impressionId);
		dest.writeString(url);
	}

	public static final Parcelable.Creator<Impression> CREATOR = new Parcelable.Creator<Impression>() {

		@Override
		public Impression createFromParcel(Parcel source) {
			return new Impression(source);
		}

		@Override
		public Impression[] newArray(int size) {
			return new Impression[size];
		}
	};
}
