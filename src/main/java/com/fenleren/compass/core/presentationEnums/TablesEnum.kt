/*
 * The two table scopes, TABLE_ALL and TABLE_MINE, that MyTablesModel carries.
 */
package com.fenleren.compass.core.presentationEnums

enum class TablesEnum {
    TABLE_ALL,TABLE_MINE ;
}
