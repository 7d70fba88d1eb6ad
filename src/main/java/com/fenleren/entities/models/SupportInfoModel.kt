/*
 * Two contact numbers read by Gson, whatsapp_phone and phone, both kept as strings.
 */
package com.fenleren.entities.models

import com.google.gson.annotations.SerializedName

data class SupportInfoModel(
    @SerializedName("whatsapp_phone") val whatsappPhone: String,
    @SerializedName("phone") val phone: String,
)
