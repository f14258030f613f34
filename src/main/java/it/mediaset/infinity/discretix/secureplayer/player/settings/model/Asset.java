/*
 * Carries one audio or subtitle track description across Android component boundaries through a
 * Parcel. writeToParcel packs the id, the active flag and the string count into a three-int
 * header, then writes every string field in a fixed order with any keys appended at the end. The
 * Parcel constructor reads them back in that same order, so the two methods must change together.
 */
package it.mediaset.infinity.discretix.secureplayer.player.settings.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Asset implements Parcelable {

    public enum ASSET_TYPE{
        AUDIO, SUBTITLE
    }


    public int id;
    public boolean isActive;
    public String name;
    public String url;
    public String subtitleId;
    public String audioId;
    public String isPreferred;
    public String value;
    public ASSET_TYPE assetType;
    public String path;
    public String[] arrayKey;

    public Asset() {}
    public Asset(boolean isAudio){
        assetType = isAudio ? ASSET_TYPE.AUDIO : ASSET_TYPE.SUBTITLE;
        this.isActive = false;
    }

    public Asset(Parcel in) {
        // Header layout is id, active flag as 1 or 0, then the number of strings that follow.
        int[] integers = new int[3];
        in.readIntArray(integers);
        this.id = integers[0];
        this.isActive = (integers[1] == 1);
        int numberOfStrings = integers[2];
        // The array is sized from the header because readStringArray fills an array whose length
        // must match what was written.
        String[] strings = new String[numberOfStrings];
        in.readStringArray(strings);
        this.name = strings[0];
        this.url = strings[1];
        this.subtitleId = strings[2];
        this.path = strings[3];
        this.audioId = strings[4];
        this.isPreferred = strings[5];
        // Works because writeToParcel stores the enum constant's name.
        this.assetType = ASSET_TYPE.valueOf(strings[6]);
        this.value = strings[7];
        // Any strings after the fixed fields are the keys
        if (strings.length > 8) {
            this.arrayKey = new String[strings.length - 8];
            for (int i = 8, j = 0; i < strings.length; i++, j++) {
                this.arrayKey[j] = strings[i];
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Eight fixed slots plus one per key; two keys give an array of 10.
        final String[] strings = new String[8 + (this.arrayKey == null ? 0 : this.arrayKey.length)];
        strings[0] = this.name;
        strings[1] = this.url;
        strings[2] = this.subtitleId;
        strings[3] = this.path;
        strings[4] = this.audioId;
        strings[5] = this.isPreferred;
        strings[6] = this.assetType.toString();
        strings[7] = this.value;
        if (this.arrayKey != null && this.arrayKey.length > 0) {
            int index = 8;
            for (String k : this.arrayKey) {
                strings[index++] = k;
            }
        }
        // The count written here is what the Parcel constructor uses to size its string array.
        dest.writeIntArray(new int[]{this.id, this.isActive ? 1 : 0, strings.length});
        dest.writeStringArray(strings);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Asset> CREATOR = new Parcelable.Creator<Asset>() {
        @Override
        public Asset createFromParcel(Parcel in) {
            return new Asset(in);
        }

        @Override
        public Asset[] newArray(int size) {
            return new Asset[size];
        }
    };
}
