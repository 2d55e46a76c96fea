package com.zenberen.voidplayer.ui.components

/**
 * Content-type extractor for a LazyColumn: applies [contentType] to the item
 * at the index.
 */
class ItemContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * An index outside items throws before contentType is applied.
     */
    override fun invoke(i: Int): Any? = contentType(items[i])
}
