package com.torrolix.guides.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.util.Log
import android.widget.TextView
import com.google.firebase.analytics.FirebaseAnalytics
import com.veltenia.core.util.SpKeys
import com.veltenia.core.util.SpUtils
import com.torrolix.guides.BaseActivity
import com.torrolix.guides.MainActivity
import com.torrolix.guides.R
import com.torrolix.guides.requester.AdsRequester
import java.util.Calendar

class LaunchActivity : BaseActivity(), AdsRequester.AdsRequesterResponse {

    private var mFirebaseAnalytics: FirebaseAnalytics? = null

    private var adsRequester: AdsRequester? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launch)

        Log.e("activityName", localClassName)

        val copyrightText = findViewById<TextView>(R.id.copyright_text)

        val year = Calendar.getInstance().get(Calendar.YEAR)
        copyrightText.text = java.lang.String.format(resources.getString(R.string.copyright), year.toString())

        val context = this
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics!!.setCurrentScreen(this, "launch_view", null)
        }

        adsRequester = AdsRequester(this)

        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        val width = metrics.widthPixels
        val height = metrics.heightPixels

        // The flag defaults to true, so an install with no stored value counts as a first start.
        val isFirstStart = SpUtils.getBoolean(SpKeys.IS_FIRST_START, true)
        if (isFirstStart) {
            val intent = Intent(context, WelcomeActivity::class.java)
            startActivity(intent)
            finish()
        } else {
            // Waits 2000 ms before opening MainActivity. The receivedData callback may route there
            // sooner.
            Handler().postDelayed({
                presentActivity()
            }, 2000)
        }

    }

    /**
     * Callback from AdsRequester. It forwards to MainActivity only when this is not a first start,
     * and it moves to the UI thread before starting the activity.
     */
    override fun receivedData() {
        val isFirstStart = SpUtils.getBoolean(SpKeys.IS_FIRST_START, true)
        if (!isFirstStart) {
            runOnUiThread {
                presentActivity()
            }
        }
    }

    private fun presentActivity() {
        val intent = Intent(this@LaunchActivity, MainActivity::class.java)
        // Passes the string "2" under the alarm-message extra key. Finishing afterwards keeps the
        // back button from returning to the launch screen.
        intent.putExtra("android.intent.extra.alarm.MESSAGE", "2")
        startActivity(intent)
        finish()
    }
}
