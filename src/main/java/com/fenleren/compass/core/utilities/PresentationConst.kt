/*
 * Holds fixed option lists, each pairing an enum value with the string resource for its label:
 * three attachment kinds and two table scopes, each list in the order written here.
 */
package com.fenleren.compass.core.utilities

import com.fenleren.compass.R
import com.fenleren.compass.core.innerModel.AttachModel
import com.fenleren.compass.core.innerModel.MyTablesModel
import com.fenleren.compass.core.presentationEnums.AttachTypes
import com.fenleren.compass.core.presentationEnums.TablesEnum

object PresentationConst {
    val attachOptions = listOf(
        AttachModel(AttachTypes.PHOTO, R.string.photo),
        AttachModel(AttachTypes.FILE, R.string.file),
        AttachModel(AttachTypes.MAP, R.string.location)
    )

    val tablesOptions = listOf(
        MyTablesModel(TablesEnum.TABLE_ALL, R.string.table_all),
        MyTablesModel(TablesEnum.TABLE_MINE, R.string.table_mine)
    )
}
