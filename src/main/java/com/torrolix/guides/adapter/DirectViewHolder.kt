/*
 * Looks up a row's number label, text label and root layout once, so DirectAdapter can fill them
 * and attach the click listener on each bind.
 */
package com.torrolix.guides.adapter

import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.torrolix.guides.R

class DirectViewHolder(view : View) : RecyclerView.ViewHolder(view) {

    val showTv : TextView = view.findViewById(R.id.show_tv)
    val numTv : TextView = view.findViewById(R.id.num_tv)
    val parentCl : ConstraintLayout = view.findViewById(R.id.parent_cl)
}
