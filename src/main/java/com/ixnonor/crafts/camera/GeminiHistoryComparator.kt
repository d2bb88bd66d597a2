package com.ixnonor.crafts.camera

import history.ConversationItem

/** Newest first: by answer time, else question time (epoch milliseconds), else id. */
class GeminiHistoryComparator : Comparator<ConversationItem> {
    private fun timeOf(item: ConversationItem): Long =
        (item.answeredAt ?: item.timestamp)?.trim()?.toLongOrNull() ?: item.id

    override fun compare(a: ConversationItem, b: ConversationItem): Int = timeOf(b).compareTo(timeOf(a))
}
