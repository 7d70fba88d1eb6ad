package com.fenleren.entities.base

import com.google.gson.annotations.SerializedName

/**
 * The envelope of every server answer: the payload sits in data, with a message the user can read.
 */
data class Calling<T>(
    @SerializedName("message") val message: String?,
    @SerializedName("data") val data: T?,
)
