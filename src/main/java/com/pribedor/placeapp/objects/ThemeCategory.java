/*
 * Id and title pair that can travel between Android components as a Parcelable, written as a long
 * and then a string.
 */
package com.pribedor.placeapp.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class ThemeCategory implements Parcelable {

	private long ID;
	private String title;

	public ThemeCategory(Parcel parcel) {
		readFromParcel(parcel);
	}

	public ThemeCategory() {
	}

	public long getID() {
		return ID;
	}

	public void setID(long id) {
		ID = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		// Returns the bare title, which is null until setTitle or readFromParcel assigns it.
		return title;
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public ThemeCategory createFromParcel(Parcel in) {
			return new ThemeCategory(in);
		}

		public ThemeCategory[] newArray(int size) {
			return new ThemeCategory[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(ID);
		dest.writeString(title);
	}

	/**
	 * Reads in the same order that writeToParcel writes, long then string; changing one without
	 * the other misreads both the id and the title.
	 */
	protected void readFromParcel(Parcel in) {
		ID = in.readLong();
		title = in.readString();
	}

}
