package com.zenberen.voidplayer.ui.components

/**
 * Provides the key of the item at a given index of a lazy list.
 */
private class ItemKeyAt(
    private val key: ((Any?) -> Any?),
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * The index must lie within items, or the list access throws.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
