/*
 * Makes the chat type enum Parcelable by writing each constant as its name string and restoring it
 * with valueOf.
 */
package com.fenleren.compass.core.presentationEnums

import android.os.Parcel
import android.os.Parcelable

enum class ChatTypeEnum:Parcelable {
    COMMON,MANGER,GUIDE,ASSISTANT
    ;

    override fun describeContents(): Int {
        return 0

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)

    }

    /**
     * Named CREATOR so the companion becomes the static CREATOR field that Android's Parcelable
     * lookup expects.
     */
    companion object CREATOR : Parcelable.Creator<ChatTypeEnum> {
        override fun createFromParcel(parcel: Parcel): ChatTypeEnum {
            // Throws if the read string is null or matches no constant name.
            return valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<ChatTypeEnum?> {
            return arrayOfNulls(size)
        }
    }
}
