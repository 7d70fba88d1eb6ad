/*
 * Adapts a caller-owned mutable list of WebSitesModel entries, where a null entry is drawn as a
 * loading row. Row taps are forwarded to OnWebSiteClicked. Each method that changes the list in
 * place also sends the matching RecyclerView notification, except clearData. removeLoadingFooter
 * is meant to follow addLoadingFooter.
 */
package com.fenleren.compass.features.websites

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenleren.compass.R
import com.fenleren.compass.core.Mutual.LoadingVh
import com.fenleren.compass.core.customViews.RoundedImageView
import com.fenleren.compass.core.extentions.loadServerImage
import com.fenleren.entities.models.WebSitesModel

class WebSitesAdapter(

    private val list: MutableList<WebSitesModel?>,
    internal val callBack: OnWebSiteClicked

) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    companion object {
        private const val VIEW_PROG = 0
        private const val VIEW_ITEM = 1
    }


    /**
     * For example, [a, b, null] gives the view types 1, 1, 0.
     */
    override fun getItemViewType(position: Int): Int = if (list[position] != null) VIEW_ITEM else VIEW_PROG

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return when (viewType) {

            VIEW_ITEM ->

                WebSitesVh(LayoutInflater.from(parent.context).inflate(R.layout.row_website, parent, false))
            else ->

                LoadingVh(LayoutInflater.from(parent.context).inflate(R.layout.row_loading, parent, false))

        }

    }

    override fun getItemCount(): Int = list.size


    /**
     * The as? cast skips loading rows, which need no binding.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        (holder as? WebSitesVh)?.bind(list[position])

    }


    fun addMoreInList(listItems: List<WebSitesModel>?) {

        listItems?.let {
            val previousSize = list.size
            list.addAll(it)
            // previousSize is the first new position: 10 existing items plus 5 new ones means an
            // insert at 10 with a count of 5. Null input changes nothing.
            notifyItemRangeInserted(previousSize, it.size)

        }

    }

    fun addLoadingFooter() {

        list.add(null)
        notifyItemInserted(list.size - 1)

    }

    fun removeLoadingFooter() {

        // Removes whatever entry is last, expected to be the footer; on an empty list removeAt(-1)
        // throws.
        val position = list.size - 1
        list.removeAt(position)
        // After removal, list.size equals the removed index: a footer at index 10 of 11 gives
        // notifyItemRemoved(10).
        notifyItemRemoved(list.size)

    }

    fun removeFromList(position: Int) {

        list.removeAt(position)
        notifyDataSetChanged()

    }

    fun clearData() {
        // Sends no notification; in WebSitesActivity it is called right after this adapter is
        // attached and before any rows are added.
        list.clear()
    }


    inner class WebSitesVh(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(model: WebSitesModel?) {

            model?.let { item ->


                itemView.findViewById<TextView?>(R.id.tvWebTitle)?.text = item.title
                itemView.findViewById<TextView?>(R.id.tvWebDescription)?.text = item.description
                itemView.findViewById<ImageView>(R.id.ivWebBackGround).loadServerImage(item.image)
                itemView.findViewById<RoundedImageView>(R.id.ivWebIcon).loadServerImage(item.icon)

                // The listener is set on every bind, so a recycled row reports the item it
                // currently shows.
                itemView.setOnClickListener { callBack.onWebSiteClicked(item) }

            }

        }
    }

    /**
     * Implemented by WebSitesActivity, which opens the model's link.
     */
    interface OnWebSiteClicked{

        fun onWebSiteClicked(model: WebSitesModel)

    }


}
