/*
 * Shared lambda that ignores its argument and always yields null.
 */
package com.zenberen.voidplayer.ui.components

val AiHubNullContentType: (Any?) -> Nothing? = { null }
