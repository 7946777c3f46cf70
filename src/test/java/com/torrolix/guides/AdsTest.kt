/*
 * Checks under Robolectric that sending the open article to the background and bringing it back
 * shows the app-open ad over it once more and shows one interstitial. It runs androidx.startup's
 * InitializationProvider so the app's startup initializers run, lets the first ad loads finish,
 * and counts the "Ads" log lines before and after the round trip.
 */
package com.torrolix.guides

import android.content.Intent
import androidx.startup.InitializationProvider
import com.torrolix.guides.Host.adLog
import com.torrolix.guides.Host.app
import com.torrolix.guides.Host.serve
import com.torrolix.guides.Host.settle
import com.torrolix.guides.activity.PostDetailActivity
import com.torrolix.guides.pojo.Menu
import com.torrolix.guides.util.RSConstants
import com.veltenia.core.util.SpKeys
import com.veltenia.core.util.SpUtils
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The app-open ad and the interstitial, when the app comes back to the foreground. */
@RunWith(RobolectricTestRunner::class)
class AdsTest {
    private fun shown(what: String) = adLog().count { it.startsWith(what) }

    @Test
    fun comingBackToTheForegroundShowsTheAppOpenAdAndTheArticlesInterstitialOnce() {
        serve()
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
        val menu = Menu(JSONArray(RSConstants.RS_Life_Guides).getJSONObject(0))
        val article = Robolectric.buildActivity(PostDetailActivity::class.java,
            Intent(app, PostDetailActivity::class.java).putExtra("MENU", menu)).setup()
        settle(1000)
        // Reset to 0 so that the check below, which wants a value above 0, can only pass if the
        // new show writes the time again.
        SpUtils.put(SpKeys.LAST_SHOW_OPEN_AD_TIME, 0L)
        val appOpen = "app-open ad shown: RELEASE_OPEN_AD_UNIT_ID over PostDetailActivity"
        // Counted first rather than assumed to be zero, since opening the article may already have
        // shown the app-open ad.
        val before = shown(appOpen)
        assertEquals(0, shown("interstitial shown"))

        article.pause().stop()
        settle(1000) // the process counts as stopped 700 ms after its last activity
        // Starting again takes the process back to ON_START, which is when AppOpenManager shows
        // the ad it holds.
        article.start().resume()
        settle(1000)
        assertEquals(before + 1, shown(appOpen))
        assertTrue(SpUtils.getLong(SpKeys.LAST_SHOW_OPEN_AD_TIME, 0) > 0)
        assertEquals(1, shown("interstitial shown: RELEASE_INTER_AD_UNIT_ID over PostDetailActivity"))
    }
}
