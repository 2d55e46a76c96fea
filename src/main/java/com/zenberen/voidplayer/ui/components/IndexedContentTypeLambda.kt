/*
 * Lets an indexed lazy list give all its rows one shared null content type, so the slot of any row
 * can be reused for any other.
 */
package com.zenberen.voidplayer.ui.components

/**
 * Content-type extractor for an indexed LazyColumn; always returns null.
 */
class IndexedContentTypeLambda(
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * An index outside items still throws here, although the result is always null.
     */
    override fun invoke(i: Int): Any? {
        items[i] // evaluated only for the bounds check
        return null
    }
}
