/*
 * Stand-in for Google Play services (the Play Games service and its sign-in), which is not
 * rebuilt and which no registry here serves: only what the Play Games bridge calls.
 */
package com.google.android.gms.games.multiplayer;

import android.os.Parcel;
import android.os.Parcelable;

/** An invitation from another player to a room. */
public final class Invitation implements Parcelable {
	public static final Creator<Invitation> CREATOR = new Creator<Invitation>() {
		@Override
		public Invitation createFromParcel(Parcel in) {
			return new Invitation(in.readString());
		}

		@Override
		public Invitation[] newArray(int size) {
			return new Invitation[size];
		}
	};

	private final String invitationId;

	public Invitation(String invitationId) {
		this.invitationId = invitationId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(invitationId);
	}
}
