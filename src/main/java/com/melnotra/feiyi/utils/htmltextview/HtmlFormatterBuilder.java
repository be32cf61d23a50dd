/*
 * Holds the two inputs that HtmlFormatter.formatHtml reads, set through chaining setters; a field
 * that is never set stays null.
 */
package com.melnotra.feiyi.utils.htmltextview;

import android.text.Html;

/**
 * HtmlFormatter 的参数：HTML 文本和加载 img 图片的 ImageGetter
 */
public class HtmlFormatterBuilder {

    private String html;
    /**
     * May stay null; it is handed to Html.fromHtml as it is.
     */
    private Html.ImageGetter imageGetter;

    public String getHtml() {
        return html;
    }

    public HtmlFormatterBuilder setHtml(String html) {
        this.html = html;
        return this;
    }

    public Html.ImageGetter getImageGetter() {
        return imageGetter;
    }

    public HtmlFormatterBuilder setImageGetter(Html.ImageGetter imageGetter) {
        this.imageGetter = imageGetter;
        return this;
    }
}
