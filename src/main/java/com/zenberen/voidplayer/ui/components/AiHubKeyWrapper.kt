/*
 * Turns a per-category key function into an index lookup over a fixed category list.
 */
package com.zenberen.voidplayer.ui.components

import com.zenberen.voidplayer.model.AiCategory

class AiHubKeyWrapper(
    private val key: (AiCategory) -> Any,
    private val items: List<AiCategory>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
