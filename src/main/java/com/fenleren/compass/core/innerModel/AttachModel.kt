/*
 * Pairs an attachment kind with the string resource id for its label.
 */
package com.fenleren.compass.core.innerModel

import androidx.annotation.StringRes
import com.fenleren.compass.core.presentationEnums.AttachTypes

data class AttachModel(
    val type:AttachTypes,
    @StringRes val name:Int
)
