/*
 * Carries one VAST media file through a Parcel. writeToParcel and the Parcel constructor both use
 * the order id, delivery, type, height, width, url, and any change must be made on both sides.
 * CREATOR rebuilds instances, and the no-argument constructor builds an empty one whose setters
 * are filled afterwards.
 */
package it.mediaset.infinity.data.model.xml;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One VAST MediaFile: its id (matched against Constants.MEDIAFILE_ID), delivery, type, size and
 * the URL of the clip.
 */
public class MediaFile implements Parcelable {

	private String mediafileId;
	private String delivery;
	private String type;
	private int height;
	private int width;
	private String url;

	public MediaFile() {

	}

	/**
	 * Read order must match writeToParcel.
	 */
	public MediaFile(Parcel in) {
		mediafileId = in.readString();
		delivery = in.readString();
		type = in.readString();
		// height is read before width, matching the write order. Both are ints, so reversing only
		// one side would silently swap them: a 1280x720 file would come back as 720x1280.
		height = in.readInt();
		width = in.readInt();
		url = in.readString();
	}

	public String getMediafileId() {
		return mediafileId;
	}

	public void setMediafileId(String mediafileId) {
		this.mediafileId = mediafileId;
	}

	public void setDelivery(String delivery) {
		this.delivery = delivery;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mediafileId);
		dest.writeString(delivery);
		dest.writeString(type);
		dest.writeInt(height);
		dest.writeInt(width);
		dest.writeString(url);
	}

	/**
	 * Android looks up this public static CREATOR field by reflection when it unparcels a
	 * MediaFile.
	 */
	public static final Parcelable.Creator<MediaFile> CREATOR = new Parcelable.Creator<MediaFile>() {

		@Override
		public MediaFile createFromParcel(Parcel source) {
			return new MediaFile(source);
		}

		@Override
		public MediaFile[] newArray(int size) {
			return new MediaFile[size];
		}
	};
}
