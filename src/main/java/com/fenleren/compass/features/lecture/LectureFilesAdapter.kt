/*
 * Lists a lecture's files as rows showing each file's name and description, and passes download
 * taps to a callback. LectureDetailsActivity creates this adapter with itself as the callback.
 * Each bound row's download view calls callBack.downloadFile with that row's file string.
 */
package com.fenleren.compass.features.lecture

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenleren.compass.R
import com.fenleren.entities.models.FileModel

class LectureFilesAdapter(private var list: List<FileModel>, val callBack: OnFileClickToDownload) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnFileClickToDownload {
        fun downloadFile(downloadUrl:String)
    }

    /**
     * The click listener is set again on every bind, so a recycled row reports the file it now
     * shows.
     */
    inner class HolderView(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(fileModel: FileModel) {
            itemView.findViewById<TextView>(R.id.tvFileName)?.also { t ->
                t.text = fileModel.fileName
            }
            itemView.findViewById<TextView>(R.id.tvDetails)?.also { t ->
                t.text = fileModel.description
            }
            itemView.findViewById<LinearLayout>(R.id.viewDownload)?.setOnClickListener {
                callBack.downloadFile(fileModel.file)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        HolderView(
            LayoutInflater.from(parent.context).inflate(R.layout.row_lecture_file, parent, false)
        )


    override fun getItemCount(): Int = list.size

    /**
     * onCreateViewHolder only ever creates HolderView; any other holder type would be left
     * unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? HolderView)?.bind(list[position])
    }
}
