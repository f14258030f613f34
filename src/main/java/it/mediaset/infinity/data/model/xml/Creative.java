/*
 * Describes one ad creative: two string ids plus optional linear, non-linear and companion parts,
 * and passes all five through an Android Parcel. writeToParcel and the Parcel constructor must use
 * the same field order, because a Parcel reads values back by position.
 */
package it.mediaset.infinity.data.model.xml;

import android.os.Parcel;
import android.os.Parcelable;

public class Creative implements Parcelable {
	private String creativeAdId;
	private String creativeId;
	private Linear linear;
	private NonLinear nonLinear;
	private CompanionAds companion;

	public Creative() {

	}

	/**
	 * Reads in exactly the order writeToParcel writes: the two ids, then linear, nonLinear and
	 * companion. Each class loader lets readParcelable find that type's CREATOR; parts written as
	 * null come back null.
	 */
	public Creative(Parcel in) {
		creativeAdId = in.readString();
		creativeId = in.readString();
		linear = in.readParcelable(Linear.class.getClassLoader());
		nonLinear = in.readParcelable(NonLinear.class.getClassLoader());
		companion = in.readParcelable(CompanionAds.class.getClassLoader());
	}

	public String getCreativeAdId() {
		return creativeAdId;
	}

	public void setCreativeAdId(String creativeAdId) {
		this.creativeAdId = creativeAdId;
	}

	public String getCreativeId() {
		return creativeId;
	}

	public void setCreativeId(String creativeId) {
		this.creativeId = creativeId;
	}

	public Linear getLinear() {
		return linear;
	}

	public void setLinear(Linear linear) {
		this.linear = linear;
	}

	public NonLinear getNonLinear() {
		return nonLinear;
	}

	public void setNonLinear(NonLinear nonLinear) {
		this.nonLinear = nonLinear;
	}

	public CompanionAds getCompanion() {
		return companion;
	}

	public void setCompanion(CompanionAds companion) {
		this.companion = companion;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(creativeAdId);
		dest.writeString(creativeId);
		// Each nested part is written with its class name ahead of its data, and readParcelable
		// uses that name to pick the matching CREATOR.
		dest.writeParcelable(linear, 0);
		dest.writeParcelable(nonLinear, 0);
		dest.writeParcelable(companion, 0);
	}

	public static final Parcelable.Creator<Creative> CREATOR = new Parcelable.Creator<Creative>() {

		@Override
		public Creative createFromParcel(Parcel source) {
			return new Creative(source);
		}

		@Override
		public Creative[] newArray(int size) {
			return new Creative[size];
		}
	};

}
