/*
 * Turns a per-category content-type function into an index lookup over a fixed category list.
 */
package com.zenberen.voidplayer.ui.components

import com.zenberen.voidplayer.model.AiCategory

class AiHubContentTypeWrapper(
    private val contentType: (AiCategory) -> Any?,
    private val items: List<AiCategory>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
