/*
 * Carries a parsed VAST ad between Android components as a Parcelable. writeToParcel writes three
 * strings and then the two lists, and the Parcel constructor reads them back in exactly that
 * order. CREATOR is the entry point Android uses to rebuild an instance. Each list is written
 * element by element through Parcel's writeValue, so every element must be a type a Parcel can
 * hold.
 */
package it.mediaset.infinity.data.model.xml;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One VAST Ad: its id, the InLine system and title, the impressions and the creatives.
 */
public class Ad implements Parcelable {

	private String adId;
	private String adTitle;
	private String adSystem;
	private ArrayList<Impression> arrayImpression;
	private ArrayList<Creative> arrayCreative;

	public Ad() {

	}

	/**
	 * Read order must match writeToParcel: three strings, then impressions, then creatives.
	 */
	public Ad(Parcel in) {
		adId = in.readString();
		adTitle = in.readString();
		adSystem = in.readString();
		// The element class loader lets the Parcel find the stored element classes while reading.
		// A list written as null comes back as null, not as an empty list.
		arrayImpression = in.readArrayList(Impression.class.getClassLoader());
		arrayCreative = in.readArrayList(Creative.class.getClassLoader());
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}

	public void setAdTitle(String adTitle) {
		this.adTitle = adTitle;
	}

	public void setAdSystem(String adSystem) {
		this.adSystem = adSystem;
	}

	public ArrayList<Impression> getArrayImpression() {
		return arrayImpression;
	}

	public void setArrayImpression(ArrayList<Impression> arrayImpression) {
		this.arrayImpression = arrayImpression;
	}

	public ArrayList<Creative> getArrayCreative() {
		return arrayCreative;
	}

	public void setArrayCreative(ArrayList<Creative> arrayCreative) {
		this.arrayCreative = arrayCreative;
	}

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(adId);
		dest.writeString(adTitle);
		dest.writeString(adSystem);
		dest.writeList(arrayImpression);
		dest.writeList(arrayCreative);
	}

	/**
	 * Android finds this public static field named CREATOR by reflection when it unparcels an Ad
	 * or an Ad array.
	 */
	public static final Parcelable.Creator<Ad> CREATOR = new Parcelable.Creator<Ad>() {

		@Override
		public Ad createFromParcel(Parcel source) {
			return new Ad(source);
		}

		@Override
		public Ad[] newArray(int size) {
			return new Ad[size];
		}
	};
}
