/*
 * Builds a serializable guide record of id, base and text from a JSON object; all three keys are
 * required.
 */
package com.torrolix.guides.pojo

import java.io.Serializable

import org.json.JSONException
import org.json.JSONObject

class Guide(guideJSON: JSONObject) : Serializable{
    private var guideImage: String? = null
    var id: Int = 0
        private set
    lateinit var base: String
        private set
    lateinit var text: String
        private set

    companion object {

        private var GUIDE_ID = "id"
        private var GUIDE_BASE = "base"
        private var GUIDE_TEXT = "text"
    }

    init {
        try {
            // A missing or mistyped key stops the remaining reads, so base or text can stay
            // unassigned and throw when accessed.
            id = guideJSON.getInt(Guide.GUIDE_ID)
            base = guideJSON.getString(Guide.GUIDE_BASE)
            text = guideJSON.getString(Guide.GUIDE_TEXT)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
