package com.zenberen.voidplayer.ui.components

/**
 * `key` extractor for a LazyColumn: applies [key] to the item at the index.
 */
class ItemKeyLambda(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * An index outside items throws before key is applied.
     */
    override fun invoke(i: Int): Any? = key(items[i])
}
