package com.torrolix.guides.util

import android.content.res.Resources

object SizeUtils {
    /**
     * Converts dp to pixels with the screen density, rounded; 20 at density 2.0 gives 40.
     */
    @JvmStatic
    fun dp2px(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
