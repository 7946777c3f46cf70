/*
 * Holds AdMob ad unit IDs as a test set and a release set. The openAds, interAds and bannerAds
 * getters each return the matching RELEASE_ value, and the travel list adapter loads bannerAds
 * into its banners.
 */
package com.torrolix.guides.admob

object AdmobConfig {
    val TEST_OPEN_ADS = "ca-app-pub-3940256099942544/3419835294"
    val TEST_INTER_ADS = "ca-app-pub-3940256099942544/1033173712"
    val TEST_BANNER_ADS = "ca-app-pub-3940256099942544/6300978111"

    val RELEASE_OPEN_ADS = "RELEASE_OPEN_AD_UNIT_ID"
    val RELEASE_INTER_ADS = "RELEASE_INTER_AD_UNIT_ID"
    val RELEASE_BANNER_ADS = "RELEASE_BANNER_AD_UNIT_ID"

    val openAds: String
        get() {
            return RELEASE_OPEN_ADS
        }

    val interAds: String
        get() {
            return RELEASE_INTER_ADS
        }

    val bannerAds: String
        get() {
            return RELEASE_BANNER_ADS
        }
}
