/*
 * Base for the app's activities: each one adds itself to RSApplication.activities on create and
 * removes itself on destroy. When isShowInterAds is true at onCreate, it starts loading an
 * interstitial ad and observes RSApplication.lifeStatus. On each START value it shows the held ad,
 * but only if the ad has loaded and the app-wide hasInterAdmobShow flag is still false. Setting
 * that flag after showing keeps other activities that share the same RSApplication from showing
 * another ad.
 */
package com.torrolix.guides

import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.torrolix.guides.admob.AdmobConfig
import com.torrolix.guides.util.RSApplication

abstract class BaseActivity : AppCompatActivity() {

     /**
      * Holds the runtime subclass's simple name, for example "MainActivity", so log lines name the
      * concrete screen.
      */
     val TAG = this.javaClass.simpleName

    /**
     * Read once, in onCreate, so a subclass must set it to true during construction for any ad to
     * load.
     */
    protected var isShowInterAds: Boolean = false
    private var mInterstitialAd: InterstitialAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        RSApplication.activities.add(this)
        initAdmob()
    }

    private fun initAdmob() {
        if (!isShowInterAds) {
            return
        }
        var adRequest = AdRequest.Builder().build()
        InterstitialAd.load(
            this,
            AdmobConfig.interAds,
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Log.d(TAG, adError.message)
                    mInterstitialAd = null
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    Log.d(TAG, "Ad was loaded.")
                    mInterstitialAd = interstitialAd
                }
            })

        // This applies only to an ad already held when this line runs; clearing the reference once
        // the ad shows stops the observer from showing the same ad again.
        mInterstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                Log.d(TAG, "Ad was dismissed.")
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                Log.d(TAG, "Ad failed to show.")
            }

            override fun onAdShowedFullScreenContent() {
                Log.d(TAG, "Ad showed fullscreen content.")
                mInterstitialAd = null
            }
        }
        RSApplication.lifeStatus.observe(this, adObserver)
    }

    /**
     * Property initializers run at construction, so this observer already exists when onCreate
     * passes it to observe.
     */
    private val adObserver = Observer<Int> { integer ->
        if (integer != null && integer == RSApplication.START) {
            if (mInterstitialAd != null && !RSApplication.INSTANCE.hasInterAdmobShow) {
                mInterstitialAd?.show(this)
                RSApplication.INSTANCE.hasInterAdmobShow = true
            } else {
                Log.d("TAG", "The interstitial ad wasn't ready yet.")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        RSApplication.activities.remove(this)
    }

}
