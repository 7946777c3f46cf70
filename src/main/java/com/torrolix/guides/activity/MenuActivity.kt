/*
 * Shows a guide's menu as a RecyclerView list whose section headers expand and collapse in place.
 * The Guide arrives as a serializable intent extra. onStart fills menuList from a bundled JSON
 * array chosen by the guide id, and the adapter is built on that same list. The fold helpers share
 * menuList and sectionFolded. A section's index is the number of entries with a non-empty image
 * that come before it, and expanding a section inserts its sub-items directly after its header.
 */
package com.torrolix.guides.activity

import android.os.Bundle
import android.util.Log
import android.widget.ImageButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.analytics.FirebaseAnalytics
import com.torrolix.guides.BaseActivity
import com.torrolix.guides.R
import com.torrolix.guides.adapter.MenuRecyclerAdapter
import com.torrolix.guides.pojo.Guide
import com.torrolix.guides.pojo.Menu
import com.torrolix.guides.util.RSConstants
import org.json.JSONArray

class MenuActivity : BaseActivity() {
    private lateinit var backButton: ImageButton

    private lateinit var recyclerView: RecyclerView
    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var adapter: MenuRecyclerAdapter
    private val menuList: ArrayList<Menu> = ArrayList()
    /**
     * Fold state per section, indexed by the section count used in getSectionFold and
     * sectionClick, and all four start folded. A count of four or more would throw
     * ArrayIndexOutOfBoundsException.
     */
    private val sectionFolded = BooleanArray(4) { true }

    private var selectedGuide: Guide? = null

    private var mFirebaseAnalytics: FirebaseAnalytics? = null

    companion object {
        /**
         * Intent extra key under which the selected Guide is read.
         */
        private var GUIDE_KEY:String =  "GUIDE"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menu)

        Log.e("activityName", localClassName)

        backButton = this.findViewById(R.id.actionbar_back)
        backButton.setOnClickListener {
            onBackPressed()
        }

        selectedGuide = intent.getSerializableExtra(GUIDE_KEY) as Guide
        if(selectedGuide == null){
            return
        }

        val context = this
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics!!.setCurrentScreen(this, "${selectedGuide?.base}_menu", null)
        }

        recyclerView = findViewById(R.id.list_menu)
        linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = linearLayoutManager
        adapter = MenuRecyclerAdapter(menuList, mFirebaseAnalytics)
        recyclerView.adapter = adapter

    }

    override fun onStart() {
        super.onStart()

        // Fills the list only while it is empty, so when onStart runs again on return to the
        // activity it does not append duplicates.
        if(menuList.size == 0) {
            var array  = JSONArray(RSConstants.RS_Life_Guides)
            // Guide id 1 selects the style guides array. Any other id, or a null guide, keeps the
            // life guides array.
            if(selectedGuide?.id == 1){
                array = JSONArray(RSConstants.RS_Style_Guides)
            }
            for(j in 0 until array.length()) {
                val menuJSON = array.getJSONObject(j)
                menuList.add(Menu(menuJSON))
            }
        }
    }

    /**
     * Returns the fold state of the section whose entry has this url. For entries [header(image),
     * sub, header(image)], the second header gets count 1. An unmatched url returns false.
     */
    fun getSectionFold(url:String):Boolean{
        var count = 0
        for (eachMenu in menuList) {
            if(eachMenu.url.equals(url)){
                return sectionFolded[count]
            }
            if(eachMenu.image != ""){
                count++
            }
        }
        return false
    }

    /**
     * Toggles the section at url. An open section collapses and the method returns true, while a
     * folded one expands and it returns false. An unknown url changes nothing and returns false.
     */
    fun sectionClick(url:String): Boolean{
        var isSubList = false
        var count = 0
        for ((position, eachMenu) in menuList.withIndex()) {
            if(eachMenu.url.equals(url)){
                if(!sectionFolded[count]){ //section is open, need to close now.
                    removeSubItems(count, position)
                    sectionFolded[count] = true
                    isSubList = true
                }
                else{ //section is close, need to open now.
                    addSubItems(count, position)
                    sectionFolded[count] = false
                }
                break
            }
            if(eachMenu.image != ""){
                count++
            }
        }
        return isSubList

    }

    fun addSubItems(section: Int, position: Int){
        // Sub-items come from RS_Style_Items for every guide, with one inner array per section
        // index.
        val array  = JSONArray(RSConstants.RS_Style_Items).getJSONArray(section)
        for(j in 0 until array.length()) {
            val menuJSON = array.getJSONObject(j)
            // Sub-item j lands at position + j + 1. For example, a header at 2 with three
            // sub-items fills positions 3, 4 and 5.
            menuList.add(position + j + 1, Menu(menuJSON, true)) // Add sub section menu
        }
        adapter.notifyItemRangeInserted(position + 1, array.length())
    }

    fun removeSubItems(section: Int, position: Int){
        val array  = JSONArray(RSConstants.RS_Style_Items).getJSONArray(section)
        for(j in 0 until array.length()) {
            // Removing at position + 1 again and again deletes the block right after the header,
            // once per sub-item in the section. This relies on the section being expanded, so
            // those entries are its sub-items.
            menuList.removeAt(position + 1)
        }
        adapter.notifyItemRangeRemoved(position + 1, array.length())
    }
}
