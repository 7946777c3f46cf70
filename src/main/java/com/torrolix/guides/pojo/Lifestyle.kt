/*
 * Builds a serializable lifestyle entry from a JSON object. id, type, title and content are
 * required. Other strings fall back to an empty string, the two flags to false and price to 0. All
 * reads run in order inside one try.
 */
package com.torrolix.guides.pojo

import java.io.Serializable
import java.math.BigDecimal

import org.json.JSONException
import org.json.JSONObject

class Lifestyle(styleJSON: JSONObject) : Serializable {

    var id: Int = 0
        private set
    lateinit var type: String
        private set
    lateinit var title: String
        private set
    lateinit var content: String
        private set
    lateinit var website: String
        private set
    lateinit var dateRange: String
        private set
    lateinit var rs_link: String
        private set
    lateinit var reserve: String
        private set
    lateinit var image: String
        private set
    lateinit var retail_city: String
        private set
    lateinit var retail_address: String
        private set
    var china_delivery: Boolean = false
        private set
    var retails: Boolean = false
        private set
    var price: Float = 0f
        private set

    companion object {
        private var POST_ID = "id"
        private var POST_TYPE = "type"
        private var POST_TITLE = "title"
        private var POST_CONTENT= "content"
        private var POST_WEBSITE = "website"
        private var POST_DATE_RANGE = "dateRange"
        private var POST_RS_LINK = "rs_link"
        private var POST_RESERVE = "reserve"
        private var POST_IMAGE =  "image"
        private var POST_RETAIL_CITY = "retail_city"
        private var POST_RETAIL_ADDRESS = "retail_address"
        private var POST_CHINA_DELIVERY = "china_delivery"
        private var POST_RETAILS ="retails"
        private var POST_PRICE ="price"
    }

    init {
        try {

            // If any of these four required reads throws, the fields after it keep their defaults,
            // and the lateinit strings after it throw UninitializedPropertyAccessException when
            // read.
            id = styleJSON.getInt(Lifestyle.POST_ID)
            type = styleJSON.getString(Lifestyle.POST_TYPE)
            // Turns each literal backslash followed by n into a real line break, so a title sent
            // as Shop\nLondon shows on two lines.
            title = styleJSON.getString(Lifestyle.POST_TITLE).replace("\\n", "\n")
            content = styleJSON.getString(Lifestyle.POST_CONTENT)
            website = if (styleJSON.has(Lifestyle.POST_WEBSITE)) styleJSON.getString(Lifestyle.POST_WEBSITE) else ""
            dateRange = if (styleJSON.has(Lifestyle.POST_DATE_RANGE)) styleJSON.getString(Lifestyle.POST_DATE_RANGE) else ""
            rs_link = if (styleJSON.has(Lifestyle.POST_RS_LINK)) styleJSON.getString(Lifestyle.POST_RS_LINK) else ""
            reserve = if (styleJSON.has(Lifestyle.POST_RESERVE)) styleJSON.getString(Lifestyle.POST_RESERVE) else ""
            image = if (styleJSON.has(Lifestyle.POST_IMAGE)) styleJSON.getString(Lifestyle.POST_IMAGE) else ""
            retail_city = if (styleJSON.has(Lifestyle.POST_RETAIL_CITY)) styleJSON.getString(Lifestyle.POST_RETAIL_CITY) else ""
            retail_address = if (styleJSON.has(Lifestyle.POST_RETAIL_ADDRESS)) styleJSON.getString(Lifestyle.POST_RETAIL_ADDRESS) else ""
            // The flags are assigned only when the key is present, so an absent key keeps false;
            // getBoolean also accepts the strings true and false.
            if (styleJSON.has(Lifestyle.POST_CHINA_DELIVERY)) china_delivery = styleJSON.getBoolean(Lifestyle.POST_CHINA_DELIVERY)
            if (styleJSON.has(Lifestyle.POST_RETAILS)) retails = styleJSON.getBoolean(Lifestyle.POST_RETAILS)
            // getDouble also parses numeric strings; BigDecimal.valueOf goes through the double's
            // decimal text before narrowing, so 12.5 stays 12.5 as a Float.
            if (styleJSON.has(Lifestyle.POST_PRICE)) price = BigDecimal.valueOf(styleJSON.getDouble(Lifestyle.POST_PRICE)).toFloat()

        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
