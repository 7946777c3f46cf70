/*
 * Holds a loaded app-open ad and shows it over the last started or resumed activity when the
 * process lifecycle reaches ON_START. The activity callbacks keep that activity current and the
 * process observer decides when to show. The full-screen callbacks record the show time through
 * SpUtils, drop the used ad and start the next load. When nothing can be shown, ON_START only
 * starts a load, so a newly loaded ad waits for the next return to the foreground.
 */
package com.torrolix.guides.admob

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.veltenia.core.util.SpKeys
import com.veltenia.core.util.SpUtils
import java.util.Date

/**
 * Loads an app-open ad and shows it over the current activity whenever the whole app comes to the
 * foreground; the time it showed is kept under SpKeys.LAST_SHOW_OPEN_AD_TIME and the next ad is
 * loaded once it closes.
 */
class AppOpenManager(private val application: Application) : LifecycleObserver,
    Application.ActivityLifecycleCallbacks {

    private var appOpenAd: AppOpenAd? = null
    private var currentActivity: Activity? = null
    /**
     * Set only once the ad is on screen and cleared when it is dismissed, so an ON_START while the
     * ad covers the app shows nothing more.
     */
    private var isShowingAd = false

    /**
     * Both registrations happen here, so an activity that is already running is tracked only from
     * its next start or resume; the first load begins at once.
     */
    init {
        application.registerActivityLifecycleCallbacks(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        fetchAd()
    }

    private fun fetchAd() {
        if (appOpenAd != null) {
            return
        }
        AppOpenAd.load(
            application,
            AdmobConfig.openAds,
            AdRequest.Builder().build(),
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    appOpenAd = ad
                }

                // On failure the ad stays null, so the next ON_START tries again.
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    Log.d(TAG, loadAdError.message)
                }
            })
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        val ad = appOpenAd
        val activity = currentActivity
        if (isShowingAd || ad == null || activity == null) {
            fetchAd()
            return
        }
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdShowedFullScreenContent() {
                isShowingAd = true
                SpUtils.put(SpKeys.LAST_SHOW_OPEN_AD_TIME, Date().time)
            }

            override fun onAdDismissedFullScreenContent() {
                // The ad is dropped before fetchAd, so that fetchAd's null check lets the next
                // load through.
                appOpenAd = null
                isShowingAd = false
                fetchAd()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                appOpenAd = null
                fetchAd()
            }
        }
        ad.show(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    /**
     * Only the tracked activity is cleared, so destroying some other activity keeps the current
     * one, and an ad is never shown over a destroyed one.
     */
    override fun onActivityDestroyed(activity: Activity) {
        if (currentActivity == activity) {
            currentActivity = null
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    companion object {
        private const val TAG = "AppOpenManager"
    }
}
