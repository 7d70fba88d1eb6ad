/*
 * Passes the call on to IntentsForActions.getFilePath, so a failed copy returns null instead of
 * throwing.
 */
package com.fenleren.compass.core.utilities

import android.content.Context
import android.net.Uri

object FileUtils {
    fun getPath(context: Context, uri: Uri): String? = IntentsForActions.getFilePath(context, uri)
}
