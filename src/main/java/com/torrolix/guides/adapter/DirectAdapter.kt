/*
 * Shows a list of strings as numbered rows and passes the position of a tapped row to the
 * onItemClick callback given at construction.
 */
package com.torrolix.guides.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.torrolix.guides.R
import com.torrolix.guides.extension.inflate

import java.util.ArrayList

class DirectAdapter(val directList: ArrayList<String>,
                    val onItemClick : (Int) -> Unit)
    : RecyclerView.Adapter<DirectViewHolder> () {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DirectViewHolder
    = DirectViewHolder(parent.inflate(R.layout.item_direct_rv, false))

    override fun onBindViewHolder(holder: DirectViewHolder, position: Int) {
        // Single-digit numbers are padded to two digits and followed by a dot: position 0 shows
        // "01.", position 8 shows "09.", position 9 shows "10.".
        holder.numTv.text = StringBuilder().append(if (position < 9) "0${position + 1}" else position + 1).append(".").toString()
        holder.showTv.text = directList[position]
        holder.parentCl.setOnClickListener {
            onItemClick.invoke(position)
        }
    }

    override fun getItemCount(): Int = directList.size
}
