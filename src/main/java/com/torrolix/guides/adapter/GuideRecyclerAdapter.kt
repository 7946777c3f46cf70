/*
 * Lists guides followed by one extra share row at the end, and opens MenuActivity when a guide row
 * is tapped. getItemCount reports guides.size + 1, and getItemViewType returns the share type only
 * for the position equal to guides.size. onCreateViewHolder therefore builds a ShareHolder for
 * that last position and a GuideHolder for every other one. A tap on a guide row reports an
 * analytics event through the optional tracker, then starts the menu screen with the bound Guide
 * as an extra. A tap on the share row passes a fixed link and the app name to UMengUtils.share.
 */
package com.torrolix.guides.adapter

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.google.firebase.analytics.FirebaseAnalytics
import com.torrolix.guides.R
import com.torrolix.guides.activity.MenuActivity
import com.torrolix.guides.extension.CreateBundle
import com.torrolix.guides.extension.inflate
import com.torrolix.guides.pojo.Guide
import com.torrolix.guides.requester.report
import com.torrolix.guides.util.UMengUtils

/**
 * tracker may be null; clicks still navigate and share, but no event is reported.
 */
class GuideRecyclerAdapter(val context: FragmentActivity, private val guides: ArrayList<Guide>, private val tracker: FirebaseAnalytics?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var ITEM_TYPE = 0
        private set
    val SHARE_TYPE = 1

    override fun getItemViewType(position: Int): Int {
        // Example: with 3 guides, positions 0 to 2 are guide rows and position 3 is the share row.
        return if (position == guides.size) SHARE_TYPE else ITEM_TYPE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == SHARE_TYPE) {
            val view = parent.inflate(R.layout.item_share, false)
            return ShareHolder(context,view,tracker)
        }
        val view = parent.inflate(R.layout.recyclerview_guide_item, false)
        return GuideHolder(view,tracker)
    }

    override fun getItemCount(): Int {
        // The extra slot is the share footer, so an empty guide list still shows exactly one row.
        return guides.size + 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The last position is the share footer
        if (position == guides.size) return

        // Only non-footer positions get a GuideHolder, so this check narrows the type before
        // binding.
        if (holder is GuideHolder) {

            val guide = guides[position]

            holder.bindGuide(guide)
        }
    }

    class GuideHolder(private val view: View, private val tracker: FirebaseAnalytics?) : RecyclerView.ViewHolder(view), View.OnClickListener {
        /**
         * Set by bindGuide and read in onClick, so a tap opens whichever guide this holder was
         * last bound to.
         */
        private var guide: Guide? = null

        init {
            view.setOnClickListener(this)
        }

        companion object {
            private var GUIDE_KEY: String? = "GUIDE"
        }

        fun bindGuide(guide: Guide) {
            this.guide=guide
            // An id of 0 selects one menu image; every other id selects the other.
            if (guide.id == 0) {
                view.findViewById<SimpleDraweeView>(R.id.img_menu).setActualImageResource(R.drawable.menu_life)
            } else {
                view.findViewById<SimpleDraweeView>(R.id.img_menu).setActualImageResource(R.drawable.menu_style)
            }
            view.findViewById<TextView>(R.id.txt_title).text=guide.text
        }

        override fun onClick(v: View) {
            val context=itemView.context
            // A null guide, or any base other than lifestyle, falls into lifeguide_menu.
            val screen=if(guide?.base=="lifestyle")"lifestyle_menu" else "lifeguide_menu"
            val bundle = CreateBundle("index_view","",screen)
            bundle.putString("select_guide_item",if(screen=="lifeguide_menu")"生活手册" else "消费手册")
            tracker?.report("guides_select_guide",bundle)
            val intent= Intent(context,MenuActivity::class.java)
            // A null guide is sent as a null extra.
            intent.putExtra(GUIDE_KEY,guide)
            context.startActivity(intent)
        }
    }

    class ShareHolder(val context: FragmentActivity, private val view: View,private val tracker: FirebaseAnalytics?) : RecyclerView.ViewHolder(view) {
        lateinit var shareTv:TextView
        init {
            shareTv=view.findViewById(R.id.share_tv)
            shareTv.setOnClickListener(object:View.OnClickListener{
                override fun onClick(view: View) {
                    // The share title comes from the app name string resource, read from the
                    // activity when the row is tapped.
                    UMengUtils.share(context,"https://www.lifeguides.example/apps?activeIndex=1",context.resources.getString(R.string.app_name))
                }
            })
        }
    }
}
