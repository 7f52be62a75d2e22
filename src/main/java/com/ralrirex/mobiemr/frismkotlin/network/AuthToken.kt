/*
 * OAuth token response parsed by Gson from snake_case keys through the SerializedName annotations.
 * It is also Parcelable, so it can be passed in Bundles or Intents: writeToParcel writes strings
 * and doubles in a fixed sequence, and the Parcel constructor reads them back in that same
 * sequence.
 */
package com.ralrirex.mobiemr.frismkotlin.network

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class AuthToken(
    @SerializedName("access_token")
    val accessToken: String,
    @SerializedName("expires_in")
    val expiresIn: Double,
    @SerializedName("refresh_expires_in")
    val refreshExpiresIn: Double,
    @SerializedName("refresh_token")
    val refreshToken: String,
    @SerializedName("token_type")
    val tokenType: String,
    @SerializedName("session_state")
    val sessionState: String,
    @SerializedName("scope")
    val scope: String
): Parcelable {
    /**
     * A null string read from the Parcel becomes "", so a token written with null fields comes
     * back with empty strings.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    // Field order must match the Parcel constructor above
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(accessToken)
        parcel.writeDouble(expiresIn)
        parcel.writeDouble(refreshExpiresIn)
        parcel.writeString(refreshToken)
        parcel.writeString(tokenType)
        parcel.writeString(sessionState)
        parcel.writeString(scope)
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up a static field named CREATOR to rebuild Parcelable objects, so the
     * companion object must keep that name.
     */
    companion object CREATOR : Parcelable.Creator<AuthToken> {
        override fun createFromParcel(parcel: Parcel): AuthToken {
            return AuthToken(parcel)
        }

        override fun newArray(size: Int): Array<AuthToken?> {
            return arrayOfNulls(size)
        }
    }
}
