package com.torrolix.guides.requester

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * logEvent runs first, then the same bundle is sent as JSON through ReportRequester.
 */
fun FirebaseAnalytics.report(name: String, bundle: Bundle) {
    this.logEvent(name, bundle)
    ReportRequester.report(name, ReportRequester.getJson(bundle))
}
