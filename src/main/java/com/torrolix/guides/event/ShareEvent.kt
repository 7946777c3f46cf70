/*
 * Immutable value carrying one Int position, compared and hashed by value.
 */
package com.torrolix.guides.event

data class ShareEvent(val position :Int)
