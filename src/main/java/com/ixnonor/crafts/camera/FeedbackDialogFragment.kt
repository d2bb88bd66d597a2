/*
 * Shows a feedback dialog in a negative or positive variant, chosen by a boolean argument, that
 * collects free text, up to five checkbox reasons and an optional 0–10 score. create stores the
 * variant in the arguments, onCreate reads it back, and onCreateView fills the labels, title, hint
 * and icon for that variant and builds the row of score views. Tapping a score restyles every
 * score view through selectRating. The submit handler reads the three public getters and passes
 * their values to the listener, which comes either from a host context in onAttach or from
 * setListener.
 */
package com.ixnonor.crafts.camera

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import learn.swimming.lessons.app.learning.R

class FeedbackDialogFragment : DialogFragment() {

    /**
     * Receives the collected values on submit; rating is -1 when no score was picked, and reasons
     * holds only the labels of checked boxes.
     */
    interface FeedbackListener {
        fun onFeedbackSubmitted(isNegative: Boolean, text: String, reasons: List<String>, rating: Int)
    }

    private lateinit var iconImageView: ImageView
    private lateinit var feedbackEdit: EditText
    private lateinit var ratingContainer: LinearLayout
    private lateinit var submitBtn: TextView
    private lateinit var titleText: TextView

    /**
     * These are nullable and every use goes through a safe call, so a checkbox that findViewById
     * does not find is skipped rather than failing.
     */
    private var checkOne: CheckBox? = null
    private var checkTwo: CheckBox? = null
    private var checkThree: CheckBox? = null
    private var checkFour: CheckBox? = null
    private var checkFive: CheckBox? = null

    private var listener: FeedbackListener? = null
    private var isNegative = false
    private var onSubmit: (() -> Unit)? = null

    private val ratingViews = mutableListOf<TextView>()
    /**
     * Written only by selectRating, so it stays -1 until a score view is tapped.
     */
    private var selectedRating: Int = -1 // 0..10, default unselected

    companion object {
        /**
         * The variant goes into the arguments rather than a field, so it can be read again when
         * the fragment is recreated.
         */
        fun create(isNegative: Boolean): FeedbackDialogFragment {
            val bundle = Bundle().apply {
                putBoolean("arg_is_negative", isNegative)
            }
            val fragment = FeedbackDialogFragment().apply {
                arguments = bundle
            }
            return fragment
        }
    }

    /**
     * When the host implements FeedbackListener it becomes the listener here; because this runs at
     * attach time, it replaces a listener given to setListener before the dialog was shown.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is FeedbackDialogFragment.FeedbackListener) {
            listener = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Falls back to the positive variant when the key is absent.
            isNegative = it.getBoolean("arg_is_negative", false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.gemini_dialog_feedback, container, false)

        iconImageView = view.findViewById(R.id.iconImageView)
        feedbackEdit = view.findViewById(R.id.feedbackEdit)
        ratingContainer = view.findViewById(R.id.ratingContainer)
        submitBtn = view.findViewById(R.id.submitBtn)
        titleText = view.findViewById(R.id.titleText)

        checkOne = view.findViewById(R.id.cb_one)
        checkTwo = view.findViewById(R.id.cb_two)
        checkThree = view.findViewById(R.id.cb_three)
        checkFour = view.findViewById(R.id.cb_four)
        checkFive = view.findViewById(R.id.cb_five)

        // Both arrays are read but only the one for the variant is used; labels past the fifth are
        // ignored, and a missing label leaves its checkbox with empty text.
        val negativeArray = resources.getStringArray(R.array.negative_labels).toList()
        val positiveArray = resources.getStringArray(R.array.positive_labels).toList()
        val labels = if (isNegative) negativeArray else positiveArray

        checkOne?.text = labels.getOrNull(0) ?: ""
        checkTwo?.text = labels.getOrNull(1) ?: ""
        checkThree?.text = labels.getOrNull(2) ?: ""
        checkFour?.text = labels.getOrNull(3) ?: ""
        checkFive?.text = labels.getOrNull(4) ?: ""

        // Title / icon / placeholder
        if (isNegative) {
            titleText.text = getString(R.string.report_an_issue)
            feedbackEdit.hint = getString(R.string.describe_the_issue_you_felt_about_this_response)
            iconImageView.setImageResource(R.drawable.thumbsdown)
        } else {
            titleText.text = getString(R.string.share_positive_feedback)
            feedbackEdit.hint = getString(R.string.tell_us_what_you_loved_about_this_reply)
            iconImageView.setImageResource(R.drawable.thumbsup)
        }

        // Close button
        view.findViewById<View>(R.id.closeBtn).setOnClickListener { dismiss() }

        // Build 0..10 rating TextViews
        buildRatingButtons()

        // Submission needs at least one of text, a checked reason or a score; the text is not
        // trimmed, so spaces alone count as text.
        submitBtn.setOnClickListener {
            val text = getFeedbackText()
            val reasons = getSelectedReasons()
            val rating = getSelectedRating()

            if (text.isEmpty() && reasons.isEmpty() && rating == -1) {
                // No rating, no text, no reasons: ask the user for some feedback
                Toast.makeText(requireContext(), getString(R.string.please_provide_some_feedback_before_submitting), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // A disabled view ignores further taps, so the listener receives this feedback once
            // even if the dialog has not yet gone.
            submitBtn.isEnabled = false
            onSubmit?.invoke()
            listener?.onFeedbackSubmitted(isNegative, text, reasons, rating)
            dismiss()
        }

        return view
    }

    /**
     * Sets the receiver directly; see onAttach for how a host that implements the interface takes
     * precedence.
     */
    fun setListener(listener: FeedbackListener) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    /**
     * Sets the width to 92% of the screen, e.g. 1080 px gives 993 px after truncation; the
     * transparent window background lets the layout's own background show.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.let { win ->
            val params = win.attributes
            params.width = (resources.displayMetrics.widthPixels * 0.92).toInt()
            win.attributes = params
            win.setBackgroundDrawableResource(android.R.color.transparent)
        }
    }

    // --- Rating UI helpers ------------------------------------------------

    private fun buildRatingButtons() {
        // Clearing both the container and the list keeps ratingViews index-aligned with the values
        // 0..10, which selectRating relies on.
        ratingContainer.removeAllViews()
        ratingViews.clear()
        val ctx = requireContext()

        for (i in 0..10) {
            val tv = TextView(ctx).apply {
                text = i.toString()
                gravity = Gravity.CENTER
                setTextColor(ContextCompat.getColor(ctx, android.R.color.black))
                val lp = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    setMargins(dpToPx(6), 0, dpToPx(6), 0)
                }
                layoutParams = lp
                setPadding(dpToPx(10), dpToPx(8), dpToPx(10), dpToPx(8))
                background = makeRatingBackground(i, selected = false)
                isClickable = true
                isFocusable = true
                // onRatingClicked reads this tag back as the score.
                tag = i // store numeric value
                setOnClickListener { onRatingClicked(it) }
            }
            ratingContainer.addView(tv)
            ratingViews.add(tv)
        }
    }

    private fun onRatingClicked(v: View) {
        val rating = v.tag as Int
        selectRating(rating)
    }

    private fun selectRating(value: Int) {
        selectedRating = value
        // An index equals its score because the views were added in order 0..10; every view is
        // restyled, so only the chosen one looks selected.
        ratingViews.forEachIndexed { index, tv ->
            val isSel = index == value
            tv.background = makeRatingBackground(index, selected = isSel)
            if (isSel) {
                tv.setTextColor(ContextCompat.getColor(requireContext(), android.R.color.white))
            } else {
                tv.setTextColor(ContextCompat.getColor(requireContext(), android.R.color.black))
            }
        }
    }

    /**
     * Scores 0–5 get red, 6–8 yellow and 9–10 green; the selected view is drawn darker and the
     * others lighter, each as an 8 dp rounded rectangle with a 40 dp size hint.
     */
    private fun makeRatingBackground(value: Int, selected: Boolean): GradientDrawable {
        // Choose base color by ranges
        val baseHex = when (value) {
            in 0..5 -> "#FF6B6B" // Low (bad) - red
            in 6..8 -> "#FFD166" // Medium - yellow
            else -> "#77DD77"    // High (good) - green
        }

        // Darken the selected entry, lighten the others
        val adjustedColor = if (selected) scaleColor(baseHex, intensityFactor = 0.9f) else scaleColor(baseHex, intensityFactor = 1.12f)

        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = dpToPx(8).toFloat()
            setColor(adjustedColor)
            setSize(dpToPx(40), dpToPx(40))
        }
    }

    // lighten/darken helper
    private fun scaleColor(hex: String, intensityFactor: Float): Int {
        // Each channel is multiplied and clamped to 0..255; for #FF6B6B at 1.12 the 255 red
        // becomes 285 then 255 and each 107 becomes 119, while at 0.9 they become 229 and 96.
        val color = Color.parseColor(hex)
        var r = Color.red(color)
        var g = Color.green(color)
        var b = Color.blue(color)
        r = (r * intensityFactor).toInt().coerceIn(0, 255)
        g = (g * intensityFactor).toInt().coerceIn(0, 255)
        b = (b * intensityFactor).toInt().coerceIn(0, 255)
        return Color.rgb(r, g, b)
    }

    // --- public getters ---------------------------------------------------

    fun getFeedbackText(): String = feedbackEdit.text?.toString() ?: ""

    /**
     * 0 .. 10 if selected, -1 if nothing selected
     */
    fun getSelectedRating(): Int = selectedRating

    /**
     * Returns checked labels in checkbox order, one to five; the list is empty when none are
     * checked or before onCreateView has found the checkboxes.
     */
    fun getSelectedReasons(): List<String> {
        val selected = mutableListOf<String>()
        checkOne?.let { if (it.isChecked) selected.add(it.text.toString()) }
        checkTwo?.let { if (it.isChecked) selected.add(it.text.toString()) }
        checkThree?.let { if (it.isChecked) selected.add(it.text.toString()) }
        checkFour?.let { if (it.isChecked) selected.add(it.text.toString()) }
        checkFive?.let { if (it.isChecked) selected.add(it.text.toString()) }
        return selected
    }

    // --- utils -------------------------------------------------------------

    private fun dpToPx(dp: Int): Int {
        // Converts using the screen density and truncates, e.g. 6 dp at density 2.625 is 15.75,
        // then 15 px.
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            resources.displayMetrics
        ).toInt()
    }
}
