/*
 * Wraps a list of Ad objects so it can travel through an Android Parcel. writeToParcel writes the
 * list, and the Parcel constructor, reached through CREATOR, reads it back.
 */
package it.mediaset.infinity.data.model.xml;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AdvXMLObject implements Parcelable{

	private ArrayList<Ad> arrayAd;

	public AdvXMLObject() {

	}

	public AdvXMLObject(Parcel in) {
		// Uses Ad's class loader to rebuild the list elements; a list written as null comes back
		// null.
		arrayAd = in.readArrayList(Ad.class.getClassLoader());
	}

	public ArrayList<Ad> getArrayAd() {
		return arrayAd;
	}

	public void setArrayAd(ArrayList<Ad> arrayAd) {
		this.arrayAd = arrayAd;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(arrayAd);
	}

	public static final Parcelable.Creator<AdvXMLObject> CREATOR = new Parcelable.Creator<AdvXMLObject>() {

		@Override
		public AdvXMLObject createFromParcel(Parcel source) {
			return new AdvXMLObject(source);
		}

		@Override
		public AdvXMLObject[] newArray(int size) {
			return new AdvXMLObject[size];
		}
	};

}
