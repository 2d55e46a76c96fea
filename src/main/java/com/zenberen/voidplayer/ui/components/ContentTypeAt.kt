package com.zenberen.voidplayer.ui.components

/**
 * Provides the content type of the item at a given index of a lazy list.
 */
private class ContentTypeAt(
    private val contentType: ((Any?) -> Any?),
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * Maps an index to its item's content type; an out-of-range index throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
