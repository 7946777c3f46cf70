/*
 * Copies id, title, image and website from an Ads entry and tags it with adType, which
 * AdsRequester fills with the url of the guide menu the ad was matched to.
 */
package com.torrolix.guides.pojo

import org.json.JSONException
import java.io.Serializable

class TopAds(ads: Ads, adType : String ) : Serializable {
    var id: Int = 0
        private set
    lateinit var title: String
        private set
    lateinit var image: String
        private set
    lateinit var website: String
        private set
    lateinit var type : String
        private set

    init {
        try {
            id = ads.id
            title = ads.title
            image = ads.image
            website = ads.website
            type = adType
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }
}
