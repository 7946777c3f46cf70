/*
 * Stateless top-level helpers for view inflation, drawable lookup by name, decimal formatting,
 * Bundle building and link labelling; none share state or need a call order.
 */
@file:JvmName("ExtensionsKt")

package com.torrolix.guides.extension

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

inline fun ViewGroup.inflate(layoutRes: Int, attachToRoot: Boolean = false): View {
    return LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)
}

/**
 * Looks up a drawable by name in the app's own package; getIdentifier returns 0 rather than null
 * when no such drawable exists, so callers should test for 0.
 */
fun GetImage(c: Context, s: String?): Int? {
    return c.resources.getIdentifier(s, "drawable", c.packageName)
}

/**
 * Builds a pattern such as %.2f, so 3.14159.format(2) gives 3.14; the default locale picks the
 * decimal separator.
 */
fun Double.format(digits: Int) = "%.${digits}f".format(this)

inline fun CreateBundle(screen:String,action: String,content: String) = Bundle().apply {
    putString("screen", screen)
    putString("action", action)
    putString("content", content)
}

// Classifies a link by the partner site it points to.
inline fun GetLinkType(link: String):String = when {
    // Branches are tested top to bottom and the first matching substring decides the label.
    link.contains("guides-host.example") -> "RSLink"
    link.contains("booking") && link.contains("<BOOKING_AFFILIATE_ID>") -> "Booking"
    link.contains("opentable") && link.contains("<OPENTABLE_ID>") -> "Opentable"
    link.contains("awin1.com") -> "Awin"
    link.contains("londontheatredirect.com") -> "LondonTheatre"
    link.contains("linksynergy.com") -> "Linkshare"
    link.contains("ticketmaster-uk") -> "TicketMaster"
    else -> "Link"
}
