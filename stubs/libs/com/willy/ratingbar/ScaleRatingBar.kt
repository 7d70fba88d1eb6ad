// Stand-in for the willy rating-bar library (not served here): only the members the app calls.
package com.willy.ratingbar

import android.content.Context
import android.util.AttributeSet

/** The rating bar the app's layouts use; it behaves like [BaseRatingBar]. */
open class ScaleRatingBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseRatingBar(context, attrs, defStyleAttr)
