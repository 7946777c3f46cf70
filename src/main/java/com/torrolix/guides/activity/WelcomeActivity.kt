package com.torrolix.guides.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import com.veltenia.core.util.SpKeys
import com.veltenia.core.util.SpUtils
import com.torrolix.guides.BaseActivity
import com.torrolix.guides.MainActivity
import com.torrolix.guides.R
import com.torrolix.guides.util.RSConstants

/**
 * Shown on the first start only: after WELCOME_TIME it clears the first-start flag, so the next
 * start goes from LaunchActivity straight to MainActivity, and opens MainActivity.
 */
class WelcomeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)

        Handler().postDelayed({
            SpUtils.put(SpKeys.IS_FIRST_START, false)
            startActivity(Intent(this@WelcomeActivity, MainActivity::class.java))
            finish()
        }, RSConstants.WELCOME_TIME)
    }
}
