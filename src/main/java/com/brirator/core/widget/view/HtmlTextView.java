/*
 * Shows HTML text with two extra tags: a "center" tag that center-aligns its content, and tags
 * starting with "click" that become tappable spans reporting the tag suffix and the enclosed text
 * to a listener. setHtml parses the source through a fresh TagSpanHandler, which records where
 * each custom tag opens and applies a span when it closes. Click tags become spans only when a
 * listener is present at parse time, so the listener must be passed to setHtml(src, listener)
 * rather than set afterwards. Each ClickSpan reads the view's current listener when tapped.
 */
package com.brirator.core.widget.view;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AlignmentSpan;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import org.xml.sax.XMLReader;

/**
 * 支持自定义标签的 Html 文本控件
 * 支持点击标签 click+参数（设置了点击回调时生效，回调传入 click 后的参数及标签内的文字）
 * 支持居中标签 center
 */
public class HtmlTextView extends AppCompatTextView {

    OnHtmlClickListener mOnHtmlClickListener;

    public HtmlTextView(Context context) {
        super(context);
        // Font padding and view padding are removed so the text has no extra space around the
        // glyphs.
        setIncludeFontPadding(false);
        setPadding(0, 0, 0, 0);
    }

    public void setHtml(String src) {
        // Passing null also clears any listener set earlier, so click tags in this source stay
        // plain text.
        setHtml(src, null);
    }

    public void setOnHtmlClickListener(OnHtmlClickListener mOnHtmlClickListener) {
        this.mOnHtmlClickListener = mOnHtmlClickListener;
    }

    public void setHtml(String src, OnHtmlClickListener listener) {
        mOnHtmlClickListener = listener;
        CharSequence text;
        TagSpanHandler taghandler = new TagSpanHandler(this);
        // API 24 and newer use the compact mode flag; older releases use the legacy overload,
        // which takes no mode argument.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            text = Html.fromHtml(src, Html.FROM_HTML_MODE_COMPACT, null, taghandler);
        } else {
            text = Html.fromHtml(src, null, taghandler);
        }
        setText(text);
        setMovementMethod(LyLinkMovementMethod.getInstance());
    }

    public interface OnHtmlClickListener {
        public void onClick(String clickArg, String clickText);
    }

    class TagSpanHandler implements Html.TagHandler {
        final HtmlTextView textView;
        /**
         * startIndex is shared by both tag kinds, so a handled tag opened inside another handled
         * tag overwrites the outer tag's start.
         */
        int endIndex, startIndex;
        String clickArg;
        String clickText;

        TagSpanHandler(final HtmlTextView textView) {
            this.textView = textView;
        }

        private void applyCenterAlignment(Editable output) {
            endIndex = output.length();
            clickText = output.subSequence(startIndex, endIndex).toString();
            output.setSpan(new AlignmentSpan() {
                @Override
                public Layout.Alignment getAlignment() {
                    return Layout.Alignment.ALIGN_CENTER;
                }
            }, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        @Override
        public void handleTag(boolean isOpening, String tag, Editable output, XMLReader xmlReader) {
            // The "click" prefix is matched case-insensitively; with no listener, a click tag
            // falls through to the center check and is otherwise ignored.
            if (textView.mOnHtmlClickListener != null && tag.toLowerCase().startsWith("click")) {
                if (isOpening) {
                    startIndex = output.length();
                } else {
                    applyClickSpan(tag, output);
                }
            } else if (tag.equalsIgnoreCase("center")) {
                if (isOpening) {
                    startIndex = output.length();
                } else {
                    applyCenterAlignment(output);
                }
            }
        }

        private void applyClickSpan(String tag, Editable output) {
            endIndex = output.length();
            clickText = output.subSequence(startIndex, endIndex).toString();
            // For a tag such as "clickpay" the split gives "" and "pay", so clickArg becomes
            // "pay"; any other number of parts leaves clickArg at the value from an earlier click
            // tag.
            String[] split = tag.split("click");
            if (split.length == 2) {
                clickArg = split[1];
            }
            // EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge out of the span.
            output.setSpan(new ClickSpan(this), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        class ClickSpan extends ClickableSpan {
            final TagSpanHandler tagSpanHandler;
            // The handler's fields change with each later tag, so each span keeps its own tag's.
            final String clickArg, clickText;

            ClickSpan(final TagSpanHandler tagSpanHandler) {
                this.tagSpanHandler = tagSpanHandler;
                this.clickArg = tagSpanHandler.clickArg;
                this.clickText = tagSpanHandler.clickText;
            }

            @Override
            public void onClick(View v) {
                // The listener may have been cleared since the text was parsed.
                OnHtmlClickListener listener = tagSpanHandler.textView.mOnHtmlClickListener;
                if (listener != null) {
                    listener.onClick(clickArg, clickText);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Spans are drawn in the theme's link color but without the default underline.
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        }
    }
}
