/*
 * Small view helpers: dp-to-pixel conversion through the system display density, a main-looper
 * handler, and clickable spans over parts of a TextView's text.
 */
package extensions

import android.content.Context
import android.content.res.Resources
import android.os.Handler
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import util.HandlerProvider

/**
 * The result is truncated, so 1 dp at density 2.75 gives 2 px, not 3.
 */
fun Int.toPx(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()

fun Double.decimalToPx(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()

fun Context.mainThreadHandler(): Handler = HandlerProvider.getHandler()

/**
 * Makes each named part of the text clickable with its listener; a part that the text does not
 * hold is left out.
 */
fun TextView.setMultipleTextWithActions(vararg links: Pair<String, View.OnClickListener>) {
    val spannable = SpannableString(text)
    for ((part, listener) in links) {
        // Only the first occurrence of each part becomes clickable.
        val start = text.indexOf(part)
        if (start < 0) continue
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = listener.onClick(widget)
        }, start, start + part.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    // Without LinkMovementMethod, the ClickableSpans would not receive taps.
    movementMethod = LinkMovementMethod.getInstance()
    setText(spannable, TextView.BufferType.SPANNABLE)
}
