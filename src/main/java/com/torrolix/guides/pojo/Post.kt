/*
 * Builds a Serializable post from a JSON object's id, type, title and content. If a key is
 * missing, the JSONException is only printed and the fields after it stay unset.
 */
package com.torrolix.guides.pojo

import org.json.JSONException
import org.json.JSONObject
import java.io.Serializable

class Post(postJSON: JSONObject) : Serializable {
    var id: Int = 0
        private set
    lateinit var type: String
        private set
    lateinit var title: String
        private set
    /**
     * Not read from JSON; starts at 1 and callers may change it.
     */
    var page = 1
    lateinit var content: String
        private set

    init {
        try {
            id = postJSON.getInt(POST_ID)
            type = postJSON.getString(POST_TYPE)
            title = postJSON.getString(POST_TITLE)
            content = postJSON.getString(POST_CONTENT)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    companion object {
        private const val POST_ID = "id"
        private const val POST_TYPE = "type"
        private const val POST_TITLE = "title"
        private const val POST_CONTENT = "content"
    }
}
