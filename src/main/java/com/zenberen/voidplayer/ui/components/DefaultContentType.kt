package com.zenberen.voidplayer.ui.components

/**
 * Default content type for category song rows: none for every item.
 */
private object DefaultContentType : (Any?) -> Any? {
    /**
     * A null type puts every row in one shared content type.
     */
    override fun invoke(item: Any?): Any? = null
}
