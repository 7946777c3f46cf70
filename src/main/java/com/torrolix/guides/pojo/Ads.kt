/*
 * Builds a serializable ad record from a JSON object. It reads a required id, an optional list of
 * types and optional title, image, website and position, with empty strings and 2 as fallbacks.
 */
package com.torrolix.guides.pojo

import java.io.Serializable

import org.json.JSONException
import org.json.JSONObject

class Ads(postJSON: JSONObject) : Serializable {
    var id: Int = 0
        private set
    lateinit var types: ArrayList<String>
    lateinit var title: String
        private set
    lateinit var image: String
        private set
    lateinit var website: String
        private set
    var position: Int = 2
        private set

    companion object {
        private var POST_ID = "id"
        private var POST_TYPES = "types"
        private var POST_TITLE = "title"
        private var POST_IMAGE = "image"
        private var POST_WEBSITE = "website"
        private var POST_POSITION = "position"
    }

    init {
        try {
            // getInt throws when id is missing or not numeric, which jumps to the catch and leaves
            // every lateinit field below unassigned.
            id = postJSON.getInt(Ads.POST_ID)
            // types is set only when the key exists; otherwise reading it throws
            // UninitializedPropertyAccessException.
            if (postJSON.has(Ads.POST_TYPES)) {
                val typeArray = postJSON.getJSONArray(Ads.POST_TYPES)
                val newTypes = ArrayList<String>()
                for (j in 0 until typeArray.length())
                    newTypes.add(typeArray.getString(j))
                types = newTypes
            }
            title = if (postJSON.has(Ads.POST_TITLE)) postJSON.getString(Ads.POST_TITLE) else ""
            image = if (postJSON.has(Ads.POST_IMAGE)) postJSON.getString(Ads.POST_IMAGE) else ""
            website = if (postJSON.has(Ads.POST_WEBSITE)) postJSON.getString(Ads.POST_WEBSITE) else ""
            // Falls back to 2, the same value as the field initializer.
            position = if (postJSON.has(Ads.POST_POSITION)) postJSON.getInt(Ads.POST_POSITION) else 2
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
