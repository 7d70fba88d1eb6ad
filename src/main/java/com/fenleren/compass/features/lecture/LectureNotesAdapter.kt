/*
 * Shows a fixed list of NoteModel items in a RecyclerView, with one row_lecture_notes row per
 * note. onCreateViewHolder inflates each row into a HolderView, and onBindViewHolder fills that
 * row's title and details text from the note at the same position.
 */
package com.fenleren.compass.features.lecture

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenleren.compass.R
import com.fenleren.entities.models.NoteModel

class LectureNotesAdapter(private val list: List<NoteModel>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.row_lecture_notes, parent, false)
        return HolderView(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? HolderView)?.bind(list[position])
    }

    inner class HolderView(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(noteModel: NoteModel) {

            // With ?. a layout missing either TextView just skips that field. The lookups repeat
            // on every bind because the holder keeps no view references.
            itemView.findViewById<TextView>(R.id.tvNoteTitle)?.text = noteModel.title
            itemView.findViewById<TextView>(R.id.tvNoteDetails)?.text = noteModel.description
        }

    }

}
