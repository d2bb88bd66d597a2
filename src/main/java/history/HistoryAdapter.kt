/*
 * Lists saved conversations: RecyclerView gets a row view from onCreateViewHolder,
 * onBindViewHolder fills it from the item at that position and sets its tap, and getItemCount
 * reads the size of the list, which is held by reference.
 */
package history

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import learn.swimming.lessons.app.learning.R

/** Rows of saved conversations: the question and its time; a tap hands the item to onClick. */
class HistoryAdapter(
    private val items: MutableList<ConversationItem>,
    private val onClick: (ConversationItem) -> Unit
) : RecyclerView.Adapter<HistoryAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val question: TextView = view.findViewById(R.id.historyQuestion)
        val time: TextView = view.findViewById(R.id.historyTime)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_history, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.question.text = item.question
        // Prefers the answer time over the question time; if both are null or blank the label is
        // empty.
        holder.time.text = TimeFormatter.format(item.answeredAt ?: item.timestamp)
        // Set again on every bind, so a reused row reports the item it now shows.
        holder.itemView.setOnClickListener { onClick(item) }
    }

    override fun getItemCount(): Int = items.size
}
