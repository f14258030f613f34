/*
 * Parcelable with no fields: it writes nothing, and CREATOR answers every read with a new empty
 * instance, so inside a Creative it carries only its presence.
 */
package it.mediaset.infinity.data.model.xml;

import android.os.Parcel;
import android.os.Parcelable;

public class NonLinear implements Parcelable {

	public NonLinear() {
	}

	public static final Parcelable.Creator<NonLinear> CREATOR = new Parcelable.Creator<NonLinear>() {
		@Override
		public NonLinear createFromParcel(Parcel in) {
			return new NonLinear();
		}

		@Override
		public NonLinear[] newArray(int size) {
			return new NonLinear[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}
}
