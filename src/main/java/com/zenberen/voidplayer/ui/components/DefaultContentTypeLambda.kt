package com.zenberen.voidplayer.ui.components

/**
 * Default content-type function for LazyColumn items; always returns null.
 */
object DefaultContentTypeLambda : (Any?) -> Nothing? {
    /**
     * All items share the null type, so any can reuse another's composition.
     */
    override fun invoke(item: Any?): Nothing? = null
}
