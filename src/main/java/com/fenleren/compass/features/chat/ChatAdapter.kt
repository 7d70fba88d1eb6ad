/*
 * Displays a chat thread in a RecyclerView, putting messages whose sender_id equals myUserId in
 * "me" rows, other messages in "other" rows, and null entries in a loading row. The adapter works
 * directly on the mutable list it is given, and each add or remove method changes that list and
 * then reports the exact changed positions to RecyclerView. Single new messages are inserted at
 * index 0, while paged results and the null loading footer are appended at the end. On bind, a row
 * shows just one of its text, image, map or file views according to file_type, and a tap on the
 * row goes to the OnChatClicked callback.
 */
package com.fenleren.compass.features.chat

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenleren.compass.R
import com.fenleren.compass.core.Mutual.LoadingVh
import com.fenleren.compass.core.customViews.RoundRectImageView
import com.fenleren.compass.core.customViews.RoundedImageView
import com.fenleren.compass.core.extentions.gone
import com.fenleren.compass.core.extentions.loadMapImage
import com.fenleren.compass.core.extentions.loadServerImage
import com.fenleren.compass.core.extentions.loadServerImageForDoctors
import com.fenleren.compass.core.extentions.visible
import com.fenleren.entities.models.ChatModel

/**
 * The list is kept by reference, so a change made to it anywhere else needs a matching notify call
 * on this adapter, or RecyclerView's positions no longer match the data.
 */
class ChatAdapter(
    private val list: MutableList<ChatModel?>,
    private val myUserId: Int,
    private val callBack: OnChatClicked
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * getItemViewType returns these values and onCreateViewHolder uses them to pick the layout and
     * holder type.
     */
    companion object {
        private const val VIEW_PROG = 0
        private const val VIEW_OTHER_CHAT = 1
        private const val VIEW_MY_CHAT = 2
    }

    // A null entry stands for the loading footer
    override fun getItemViewType(position: Int): Int {
        return if (list[position] != null) {
            // The side is decided only by the sender id: with myUserId 7, a message with sender_id
            // 7 gets VIEW_MY_CHAT and one with sender_id 12 gets VIEW_OTHER_CHAT.
            if (list[position]!!.sender_id == myUserId) VIEW_MY_CHAT
            else VIEW_OTHER_CHAT
        } else VIEW_PROG
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_MY_CHAT -> {
                MyChatVh(
                    LayoutInflater.from(parent.context).inflate(R.layout.row_chat_me, parent, false)
                )
            }
            VIEW_PROG -> {
                LoadingVh(LayoutInflater.from(parent.context).inflate(R.layout.row_loading, parent, false))
            }
            else -> {
                // VIEW_OTHER_CHAT and any other unmatched view type both fall through to this
                // branch.
                OtherChatVh(
                    LayoutInflater.from(parent.context).inflate(R.layout.row_chat_other, parent, false)
                )
            }
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class MyChatVh(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(model: ChatModel?) {
            if (model != null) {
                itemView.findViewById<TextView?>(R.id.tvMeDate)?.text = model.time
                // The listener is set again on every bind, so a recycled row always reports the
                // model it currently shows.
                itemView.setOnClickListener {
                    callBack.onMessageClicked(model)
                }
                // Each matched branch sets all four views, because a recycled holder still has the
                // visibility from its previous row. A file_type outside these four strings changes
                // no visibility, so the row keeps the state left by its last bind.
                when (model.file_type) {
                    "map" -> {
                        itemView.findViewById<TextView?>(R.id.tvMeMessage)?.gone()
                        itemView.findViewById<RoundRectImageView?>(R.id.ivMeImage)?.gone()
                        itemView.findViewById<TextView?>(R.id.tvMeFile)?.gone()
                        itemView.findViewById<RoundRectImageView?>(R.id.ivMeMap)?.visible()
                        // Map rows are drawn from the message's lat and lng, not from its file
                        // field.
                        itemView.findViewById<RoundRectImageView?>(R.id.ivMeMap)
                            ?.loadMapImage(model.lat, model.lng)
                    }
                    "file" -> {
                        itemView.findViewById<TextView?>(R.id.tvMeMessage)?.gone()
                        itemView.findViewById<RoundRectImageView?>(R.id.ivMeImage)?.gone()
                        itemView.findViewById<TextView?>(R.id.tvMeFile)?.visible()
                        itemView.findViewById<RoundRectImageView?>(R.id.ivMeMap)?.gone()
                    }
                    "text" -> {
                        itemView.findViewById<TextView?>(R.id.tvMeMessage)?.visible()
                        itemView.findViewById<RoundRectImageView?>(R.id.ivMeImage)?.gone()
                        itemView.findViewById<TextView?>(R.id.tvMeFile)?.gone()
                        itemView.findViewById<RoundRectImageView?>(R.id.ivMeMap)?.gone()
                        itemView.findViewById<TextView?>(R.id.tvMeMessage)?.text = model.message
                    }
                    "image" -> {
                        itemView.findViewById<TextView?>(R.id.tvMeMessage)?.gone()
                        itemView.findViewById<RoundRectImageView?>(R.id.ivMeImage)?.visible()
                        itemView.findViewById<TextView?>(R.id.tvMeFile)?.gone()
                        itemView.findViewById<RoundRectImageView?>(R.id.ivMeMap)?.gone()
                        itemView.findViewById<RoundRectImageView?>(R.id.ivMeImage)
                            ?.loadServerImage(model.file)
                    }
                }
            }
        }
    }

    inner class OtherChatVh(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Works the same way as MyChatVh.bind, on the "other" view ids, and also loads the
         * sender's profile image.
         */
        fun bind(model: ChatModel?) {
            if (model != null) {
                itemView.findViewById<RoundedImageView?>(R.id.ivOtherProfileImage)
                    ?.loadServerImageForDoctors(model.sender_image)
                itemView.findViewById<TextView?>(R.id.tvOtherDate)?.text = model.time
                itemView.setOnClickListener {
                    callBack.onMessageClicked(model)
                }
                when (model.file_type) {
                    "map" -> {
                        itemView.findViewById<TextView?>(R.id.tvOtherMessage)?.gone()
                        itemView.findViewById<RoundRectImageView?>(R.id.ivOtherImage)?.gone()
                        itemView.findViewById<TextView?>(R.id.tvOtherFile)?.gone()
                        itemView.findViewById<RoundRectImageView?>(R.id.ivOtherMap)?.visible()
                        itemView.findViewById<RoundRectImageView?>(R.id.ivOtherMap)
                            ?.loadMapImage(model.lat, model.lng)
                    }
                    "file" -> {
                        itemView.findViewById<TextView?>(R.id.tvOtherMessage)?.gone()
                        itemView.findViewById<RoundRectImageView?>(R.id.ivOtherImage)?.gone()
                        itemView.findViewById<TextView?>(R.id.tvOtherFile)?.visible()
                        itemView.findViewById<RoundRectImageView?>(R.id.ivOtherMap)?.gone()
                    }
                    "text" -> {
                        itemView.findViewById<TextView?>(R.id.tvOtherMessage)?.visible()
                        itemView.findViewById<RoundRectImageView?>(R.id.ivOtherImage)?.gone()
                        itemView.findViewById<TextView?>(R.id.tvOtherFile)?.gone()
                        itemView.findViewById<RoundRectImageView?>(R.id.ivOtherMap)?.gone()
                        itemView.findViewById<TextView?>(R.id.tvOtherMessage)?.text = model.message
                    }
                    "image" -> {
                        itemView.findViewById<TextView?>(R.id.tvOtherMessage)?.gone()
                        itemView.findViewById<RoundRectImageView?>(R.id.ivOtherImage)?.visible()
                        itemView.findViewById<TextView?>(R.id.tvOtherFile)?.gone()
                        itemView.findViewById<RoundRectImageView?>(R.id.ivOtherMap)?.gone()
                        itemView.findViewById<RoundRectImageView?>(R.id.ivOtherImage)
                            ?.loadServerImage(model.file)
                    }
                }
            }
        }
    }

    /**
     * A null page is ignored. When the list has 5 entries and 3 are added, lastSize is 5 and
     * positions 5 to 7 are reported as inserted. If the null footer is still in place, the new
     * items go after it, so removeLoadingFooter has to run first.
     */
    fun addMoreInList(listItems: List<ChatModel?>?) {
        listItems?.let {
            val lastSize = list.size
            list.addAll(it)
            notifyItemRangeInserted(lastSize, it.size)
        }
    }

    fun addOneMsg(model: ChatModel) {
        // Putting new messages at index 0 keeps the newest first, and it does not move the footer
        // at the end.
        list.add(0, model)
        notifyItemInserted(0)
    }

    fun addLoadingFooter() {
        // The null entry makes getItemViewType return VIEW_PROG for this last position.
        list.add(null)
        notifyItemInserted(list.size - 1)
    }

    fun removeLoadingFooter() {
        // This removes the last entry whatever it holds, so the footer must still be last. On an
        // empty list the index is -1 and removeAt throws.
        val position = list.size - 1
        list.removeAt(position)
        // After the removal, list.size is equal to the index that was removed, so this reports the
        // right position.
        notifyItemRemoved(list.size)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // LoadingVh holders are not bound, since the loading row shows no data.
        if (holder is MyChatVh) {
            holder.bind(list[position])
        } else if (holder is OtherChatVh) {
            holder.bind(list[position])
        }
    }
}
