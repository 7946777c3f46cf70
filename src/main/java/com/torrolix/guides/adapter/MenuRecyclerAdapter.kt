/*
 * Shows a list of Menu entries as tappable rows. Each row's icon, width and background depend on
 * the menu's image and the first letter of its url. A tap either opens a detail screen or toggles
 * a section fold in the hosting MenuActivity. onCreateViewHolder inflates a row and passes it the
 * analytics tracker, and onBindViewHolder gives the holder the Menu at that position. The holder
 * keeps that Menu in a field so that its click handler can read it later, and each tap branch
 * sends an analytics bundle before it navigates.
 */
package com.torrolix.guides.adapter

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.analytics.FirebaseAnalytics
import com.torrolix.guides.R
import com.torrolix.guides.activity.MenuActivity
import com.torrolix.guides.activity.PostDetailActivity
import com.torrolix.guides.activity.StyleDetailActivity
import com.torrolix.guides.extension.CreateBundle
import com.torrolix.guides.extension.GetImage
import com.torrolix.guides.extension.inflate
import com.torrolix.guides.pojo.Menu
import com.torrolix.guides.requester.report
import com.torrolix.guides.util.RSConstants
import kotlinx.android.synthetic.main.recyclerview_menu_item.view.*
import org.json.JSONArray

/**
 * The adapter reads the caller's list directly, so changes to that list show only after the caller
 * notifies the adapter; a null tracker turns every report call into a no-op through the safe
 * calls.
 */
class MenuRecyclerAdapter(private val menus: ArrayList<Menu>, private val tracker: FirebaseAnalytics?) : RecyclerView.Adapter<MenuRecyclerAdapter.MenuHolder>() {

    // 物件要融入layout，且包裹於viewholder
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuHolder {

        // 創造物件，並放入容器
        val view = parent.inflate(R.layout.recyclerview_menu_item, false)

        // 定義viewholder
        return MenuHolder(view, tracker)
    }

    // 有幾個物件
    override fun getItemCount() = menus.size

    /**
     * Holders are recycled, so bindMenu sets visibility, width, background and side icon on both
     * branches; otherwise a reused row would keep the previous menu's state.
     */
    override fun onBindViewHolder(holder: MenuHolder, position: Int) {
        holder.bindMenu(menus[position])
    }

    /**
     * The holder registers itself as its row's click listener once, in init, so onClick always
     * reads whichever menu was bound last.
     */
    class MenuHolder(private val view: View, private val tracker: FirebaseAnalytics?) : RecyclerView.ViewHolder(view), View.OnClickListener {

        /**
         * Null until the first bindMenu call; each later bind replaces it.
         */
        private var menu: Menu? = null

        init {
            view.setOnClickListener(this)
        }

        companion object {
            private const val MENU_KEY = "MENU"
        }

        fun bindMenu(menu: Menu) {
            this.menu = menu
            val context = itemView.context
            // When GetImage returns null, the image view is not touched and keeps whatever it
            // showed before.
            val id = GetImage(context, menu.image)
            if (id != null) {
                view.img_menu.setActualImageResource(id)
            }

            when {
                // A url starting with "s" together with a non-empty image marks a section header,
                // whose icon comes from the activity's fold state: a folder when folded, a minus
                // when open; every other row gets an arrow.
                menu.url?.substring(0, 1) == "s" && menu.image != "" -> if ((context as MenuActivity).getSectionFold(menu.url)) {
                    view.img_menu_side.setImageResource(R.drawable.ic_folder)
                } else {
                    view.img_menu_side.setImageResource(R.drawable.ic_minus)
                }
                else -> view.img_menu_side.setImageResource(R.drawable.ic_arrow)
            }

            // An empty image hides the picture and shrinks its width to 0 so the title takes the
            // space, and the row uses the menu's own back color.
            if (menu.image == "") {
                view.img_menu.visibility = View.INVISIBLE
                val layout = view.img_menu
                val params = layout.layoutParams
                params.width = 0
                layout.layoutParams = params
                view.menu_content.setBackgroundColor(menu.back)
            } else {
                view.img_menu.visibility = View.VISIBLE
                val layout = view.img_menu
                val params = layout.layoutParams
                // 40 dp converted to pixels, for example 80 px at density 2.0.
                params.width = (40 * context.resources.displayMetrics.density).toInt()
                layout.layoutParams = params
                view.menu_content.setBackgroundColor(Color.WHITE)

            }
            view.txt_title.text = menu.text

        }

        /**
         * The branches are checked in order: any url starting with "l" opens a post, whatever its
         * image; then rows with an image act as fold toggles; then image-less rows open a post or
         * a list.
         */
        override fun onClick(v: View) {
            when {
                menu?.url?.substring(0, 1) == "l" -> {
                    val context = itemView.context
                    val bundle = CreateBundle("lifeguide_menu", "post", "lifeguide_${menu?.url}")

                    // Inside this branch the url always starts with "l", so guide_name is always
                    // 生活 here.
                    when (menu?.url?.substring(0, 1)) {
                        "l" -> bundle.putString("guide_name", "生活")
                        else -> bundle.putString("guide_name", "消费")
                    }
                    dealBundle(bundle)
                    tracker?.report("guides_select_menu", bundle)

                    val intent = Intent(context, PostDetailActivity::class.java)
                    intent.putExtra(MENU_KEY, menu)
                    context.startActivity(intent)
                }
                menu?.image != "" -> {
                    val context = itemView.context as MenuActivity
                    // sectionClick's result chooses the reported action, "fold" for true and
                    // "unfold" for false; the side icon ends as a folder for true and a minus for
                    // false.
                    if (context.sectionClick(menu?.url!!)) {
                        v.img_menu_side.setImageResource(R.drawable.ic_folder)
                        val bundle = CreateBundle("lifestyle_menu", "fold", "lifestyle_${menu?.url}")
                        when (menu?.url?.substring(0, 1)) {
                            "l" -> bundle.putString("guide_name", "生活")
                            else -> bundle.putString("guide_name", "消费")
                        }
                        dealBundle(bundle)
                        tracker?.report("guides_select_menu", bundle)

                    } else {
                        v.img_menu_side.setImageResource(R.drawable.ic_folder)
                        val bundle = CreateBundle("lifestyle_menu", "unfold", "lifestyle_${menu?.url}")
                        when (menu?.url?.substring(0, 1)) {
                            "l" -> bundle.putString("guide_name", "生活")
                            else -> bundle.putString("guide_name", "消费")
                        }
                        dealBundle(bundle)
                        tracker?.report("guides_select_menu", bundle)
                        v.img_menu_side.setImageResource(R.drawable.ic_minus)
                    }
                }
                menu?.image == "" -> {
                    // Image-less menus whose url appears in the style guide list open as a single
                    // post; all others open StyleDetailActivity.
                    if (getStyleDetail()) {
                        val context = itemView.context
                        val bundle = CreateBundle("lifestyle_menu", "post", "lifestyle_${menu?.url}")
                        when (menu?.url?.substring(0, 1)) {
                            "l" -> bundle.putString("guide_name", "生活")
                            else -> bundle.putString("guide_name", "消费")
                        }
                        dealBundle(bundle)
                        tracker?.report("guides_select_menu", bundle)

                        val intent = Intent(context, PostDetailActivity::class.java)
                        intent.putExtra(MENU_KEY, menu)
                        context.startActivity(intent)
                    } else {
                        val context = itemView.context
                        val bundle = CreateBundle("lifestyle_menu", "list", "lifestyle_${menu?.url}")
                        when (menu?.url?.substring(0, 1)) {
                            "l" -> bundle.putString("guide_name", "生活")
                            else -> bundle.putString("guide_name", "消费")
                        }
                        dealBundle(bundle)
                        tracker?.report("guides_select_menu", bundle)

                        val intent = Intent(context, StyleDetailActivity::class.java)
                        intent.putExtra(MENU_KEY, menu)
                        context.startActivity(intent)
                    }
                }
            }
        }

        /**
         * A url starting with "l" gives "生活_" plus the menu text; any other first letter, or a
         * null url, gives "消费_" plus the text.
         */
        private fun dealBundle(bf: Bundle) {
            when (menu?.url?.substring(0, 1)) {
                "l" -> bf.putString("select_menu_item", "生活_${menu?.text}")
                else -> bf.putString("select_menu_item", "消费_${menu?.text}")
            }
        }

        /**
         * The JSON constant is parsed again on every call, and each entry is turned into a Menu so
         * its url can be compared. The method returns true at the first match, or false if nothing
         * matches or the array is empty.
         */
        private fun getStyleDetail(): Boolean {

            val styleGuides = JSONArray(RSConstants.RS_Style_Guides)
            for (index in 0 until styleGuides.length()) {
                val styleGuideObj = styleGuides.getJSONObject(index)
                val styleGuideString = Menu(styleGuideObj).url
                if (styleGuideString == menu?.url)
                    return true
            }
            return false
        }
    }
}
