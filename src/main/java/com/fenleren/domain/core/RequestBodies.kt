/*
 * Wraps strings and files as OkHttp request bodies tagged text/plain, image/jpeg or
 * application/pdf.
 */
package com.fenleren.domain.core

import okhttp3.MediaType
import okhttp3.RequestBody
import java.io.File

/**
 * A null string is sent as an empty text body rather than failing.
 */
fun String?.generateRequestBody(): RequestBody =
    RequestBody.create(MediaType.parse("text/plain"), this ?: "")

fun File.generateRequestBodyForImage(): RequestBody =
    RequestBody.create(MediaType.parse("image/jpeg"), this)

fun File.generateRequestBodyForFiles(): RequestBody =
    RequestBody.create(MediaType.parse("application/pdf"), this)
