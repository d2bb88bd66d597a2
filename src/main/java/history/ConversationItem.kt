package history

/** One saved AI question with its answer, as stored in the "conversations" preference. */
data class ConversationItem(
    val id: Long,
    val question: String,
    val answer: String,
    val isFeedBackGiven: String,
    val timestamp: String?,
    val answeredAt: String?
)
