package com.dalmenix.jigongbao.utils

import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.widget.TextView

class HtmlTextUtil {
    companion object {
        /**
         * Shows html in textView with the characters from start to end of the shown text enlarged.
         */
        fun setDifferentSizeForTextView2(start: Int, end: Int, html: String, textView: TextView) {
            val text = SpannableString(Html.fromHtml(html))
            // end is capped at the shown text length, which tags removed by fromHtml can shorten.
            // start must lie within the text.
            text.setSpan(RelativeSizeSpan(1.6f), start, end.coerceAtMost(text.length), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            textView.text = text
        }
    }
}
