package com.zenberen.voidplayer.ui.components

/**
 * `key` extractor for an indexed LazyColumn: passes the index and the item at
 * that index to [key].
 */
class IndexedKeyLambda(
    private val key: (Int, Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * An index outside items throws IndexOutOfBoundsException before key runs.
     */
    override fun invoke(i: Int): Any? = key(i, items[i])
}
