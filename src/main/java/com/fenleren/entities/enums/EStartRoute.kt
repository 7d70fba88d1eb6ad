/*
 * Lists the four routes the app can start on.
 */
package com.fenleren.entities.enums

enum class EStartRoute {
    BORADING_ROUTE, HOME_ROUTE, VISITOR_ROUTE, LOGIN_ROUTE
}
