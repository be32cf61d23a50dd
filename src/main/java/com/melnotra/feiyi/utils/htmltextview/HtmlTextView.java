/*
 * A TextView whose setHtml converts HTML through HtmlFormatter, giving each call a fresh
 * HtmlHttpImageGetter bound to this view.
 */
package com.melnotra.feiyi.utils.htmltextview;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 显示 HTML 的 TextView：图片通过 HtmlHttpImageGetter 从网络加载，链接可点击
 */
public class HtmlTextView extends AppCompatTextView {

    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtmlTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param html HTML 文本，null 显示为空
     */
    public void setHtml(String html) {
        // The getter keeps a reference to this view and re-sets its text as each image arrives, so
        // images appear after the initial text is shown.
        setText(HtmlFormatter.formatHtml(new HtmlFormatterBuilder()
                .setHtml(html)
                .setImageGetter(new HtmlHttpImageGetter(this))));
        // LinkMovementMethod makes the link spans created from a tags respond to taps.
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
