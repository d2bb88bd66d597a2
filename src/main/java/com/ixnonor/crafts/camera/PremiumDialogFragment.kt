/*
 * Shows a premium-upgrade dialog whose two buttons each run an optional callback and then dismiss
 * it. create stores a screen width in the arguments, onCreate reads it, and onViewCreated uses it
 * for the inner layout's minimum width and wires the buttons. The callbacks come only from the two
 * setters and are held in plain fields, so they are not kept when the fragment is recreated.
 */
package com.ixnonor.crafts.camera

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import learn.swimming.lessons.app.learning.R

class PremiumDialogFragment : DialogFragment() {

    private var onBuyPremium: (() -> Unit)? = null
    private var onCancel: (() -> Unit)? = null
    private var screenWidth = 0

    companion object {
        fun create(screenWidth: Int): PremiumDialogFragment {
            val fragment = PremiumDialogFragment()
            val args = Bundle()
            args.putInt("screen_width", screenWidth)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to 0 when there are no arguments or no such key.
        screenWidth = arguments?.getInt("screen_width") ?: 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_live_module_premium, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Minimum width derived from the screen width passed in the arguments
        view.findViewById<LinearLayout>(R.id.mainLayoutDialog).minimumWidth = screenWidth - 120

        // Setup listeners
        val cancelBtn = view.findViewById<TextView>(R.id.btnCancel)
        val buyBtn = view.findViewById<Button>(R.id.btnBuyPremium)

        cancelBtn.setOnClickListener { onCancelClicked(it) ;  }
        buyBtn.setOnClickListener { onBuyClicked(it) ;  }
    }

    /**
     * Runs the cancel callback, if one was set, then closes; with no callback it only closes.
     */
    private fun onCancelClicked(view: View) {
        onCancel?.invoke()
        dismiss()
    }

    private fun onBuyClicked(view: View) {
        onBuyPremium?.invoke()
        dismiss()
    }

    override fun onStart() {
        super.onStart()
        // Uses 92% of the screen width, e.g. 1080 px gives 993 px, with the height wrapping the
        // content.
        val width = (resources.displayMetrics.widthPixels * 0.92).toInt()
        dialog?.window?.apply {
            setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    /**
     * Passing null clears the callback, so the buy button then only dismisses.
     */
    fun setOnBuyPremium(callback: (() -> Unit)?) {
        onBuyPremium = callback
    }

    fun setOnCancel(callback: (() -> Unit)?) {
        onCancel = callback
    }
}
