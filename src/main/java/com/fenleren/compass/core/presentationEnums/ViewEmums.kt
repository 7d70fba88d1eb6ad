/*
 * Display states of a view: loading, showing content, error, empty and offline.
 */
package com.fenleren.compass.core.presentationEnums

enum class ViewEmums {
    VIEW_LOADING, VIEW_SHOWING, VIEW_ERROR,VIEW_EMPTY,VIEW_OFFLINE
}
