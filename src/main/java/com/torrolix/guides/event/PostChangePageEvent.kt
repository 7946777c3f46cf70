/*
 * Immutable value carrying a requested page number as an Int.
 */
package com.torrolix.guides.event

data class PostChangePageEvent(val requestPage :Int)
