/*
 * Converts the HTML held by an HtmlFormatterBuilder into a Spanned for a TextView, choosing the
 * fromHtml overload by API level and trimming trailing whitespace.
 */
package com.melnotra.feiyi.utils.htmltextview;

import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * 把 HTML 转成可显示在 TextView 上的 Spanned
 */
public class HtmlFormatter {

    /**
     * html 为 null 时得到空文本；末尾的换行和空白（段落结束产生的）被去掉
     */
    public static Spanned formatHtml(HtmlFormatterBuilder builder) {
        String html = builder.getHtml() == null ? "" : builder.getHtml();
        Spanned spanned;
        // The flag-taking overload exists from API 24; FROM_HTML_MODE_LEGACY is passed so both
        // branches are asked for the same legacy rendering.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, builder.getImageGetter(), null);
        } else {
            spanned = Html.fromHtml(html, builder.getImageGetter(), null);
        }
        SpannableStringBuilder text = new SpannableStringBuilder(spanned);
        int end = text.length();
        // Example: "<p>Hi</p>" becomes "Hi\n\n"; the loop walks back past both newlines to end =
        // 2, so only "Hi" remains and its spans are kept.
        while (end > 0 && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        text.delete(end, text.length());
        return text;
    }
}
