package com.fenleren.compass.core.Mutual

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The footer row shown while the next page loads.
 */
class LoadingVh(itemView: View) : RecyclerView.ViewHolder(itemView)
