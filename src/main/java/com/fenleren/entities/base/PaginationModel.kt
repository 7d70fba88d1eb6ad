/*
 * One page of a paged server list, with the number of the last page.
 */
package com.fenleren.entities.base

import com.google.gson.annotations.SerializedName

data class PaginationModel<T>(
    @SerializedName("last_page") val last_page: Int,
    @SerializedName("data") val data: List<T>,
)
