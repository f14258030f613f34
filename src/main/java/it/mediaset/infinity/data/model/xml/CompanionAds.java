/*
 * Parcelable with no fields: writeToParcel writes nothing and CREATOR returns a fresh empty
 * instance. A non-null CompanionAds inside a Creative therefore survives a parcel round trip only
 * as a new empty object.
 */
package it.mediaset.infinity.data.model.xml;

import android.os.Parcel;
import android.os.Parcelable;

public class CompanionAds implements Parcelable {


	public CompanionAds() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

	public static final Parcelable.Creator<CompanionAds> CREATOR = new Parcelable.Creator<CompanionAds>() {
		@Override
		public CompanionAds createFromParcel(Parcel in) {
			return new CompanionAds();
		}

		@Override
		public CompanionAds[] newArray(int size) {
			return new CompanionAds[size];
		}
	};
}
