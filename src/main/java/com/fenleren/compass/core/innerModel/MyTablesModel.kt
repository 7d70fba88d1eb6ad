/*
 * Pairs a table scope with the string resource id for its label.
 */
package com.fenleren.compass.core.innerModel

import androidx.annotation.StringRes
import com.fenleren.compass.core.presentationEnums.TablesEnum

data class MyTablesModel(
    val type: TablesEnum,
    @StringRes val name:Int
)
