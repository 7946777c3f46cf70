/*
 * Parses one guide-menu JSON object into a Serializable entry with an id, text, optional ad
 * positions and a lowercased url. Top-level entries also get an image name and colours from the
 * JSON. Sub items get an empty image and copy the colours of the first style-guide entry whose url
 * shares their first two characters, found by parsing RSConstants.RS_Style_Guides into top-level
 * Menus.
 */
package com.torrolix.guides.pojo

import android.graphics.Color
import com.torrolix.guides.util.RSConstants
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.Serializable

class Menu(menuJSON: JSONObject, subItem: Boolean = false) : Serializable {
    var id: Int = 0
        private set
    lateinit var text: String
        private set
    private lateinit var menuBase: String
    /**
     * Null when the JSON has no adPositions array; otherwise holds its integers in order.
     */
    var googleAdPositions: ArrayList<Int>? = null
        private set
    var back: Int = 1
        private set
    lateinit var link: String
        private set
    lateinit var url: String
        private set
    lateinit var image: String
        private set

    init {
        // A JSONException is only printed, leaving every property after the failing step unset or
        // at its default.
        try {
            id = menuJSON.getInt(MENU_ID)
            text = menuJSON.getString(MENU_TEXT)
            menuBase = menuJSON.getString(MENU_BASE)
            if (menuJSON.has(AD_POSITIONS_TEXT)) {
                val positions = menuJSON.getJSONArray(AD_POSITIONS_TEXT)
                googleAdPositions = ArrayList()
                for (i in 0 until positions.length()) {
                    googleAdPositions!!.add(positions.getInt(i))
                }
            }
            url = menuBase.toLowerCase()
            if (!subItem) {
                image = convertURLToImage(url)
                // The JSON holds hex without the '#', so "ff0000" becomes "#ff0000" and parses to
                // 0xFFFF0000.
                back = Color.parseColor('#' + menuJSON.getString(MENU_BACK_COLOR))
                link = menuJSON.getString(MENU_LINK_COLOR)
            } else {
                // Sub items take their colours from the matching style guide menu
                image = ""
                setColor(url)
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    private fun convertURLToImage(url: String): String {
        // "lcombat" gives "life_combat"; any other first letter, as in "scombat", gives
        // "style_combat".
        return if (url.substring(0, 1) == "l") "life_" + url.substring(1) else "style_" + url.substring(1)
    }

    @Throws(JSONException::class)
    private fun setColor(url: String) {
        // Only the two-character prefix is compared and the first match in array order wins; with
        // no match, back stays 1 and link stays unassigned.
        val string = url.substring(0, 2)
        val jsonArray = JSONArray(RSConstants.RS_Style_Guides)
        for (i in 0 until jsonArray.length()) {
            val jObj = jsonArray.getJSONObject(i)
            val j = Menu(jObj)
            val match = j.url.substring(0, 2)
            if (match == string) {
                back = j.back
                link = j.link
                break
            }
        }

    }

    companion object {
        private const val MENU_ID = "id"
        private const val MENU_BASE = "base"
        private const val MENU_TEXT = "text"
        private const val AD_POSITIONS_TEXT = "adPositions"
        private const val MENU_BACK_COLOR = "back_color"
        private const val MENU_LINK_COLOR = "link_color"
    }
}
