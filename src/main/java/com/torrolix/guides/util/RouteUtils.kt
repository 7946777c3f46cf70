package com.torrolix.guides.util

import android.content.Context
import android.content.Intent
import android.net.Uri

object RouteUtils {
    /**
     * Opens the url with whatever app handles ACTION_VIEW for it, usually the browser.
     */
    fun openBrowser(context: Context, url: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
