/*
 * Turns text that contains {color{label}url} markup into a SpannableStringBuilder. The text
 * between matches is copied verbatim. Each match becomes its label, carrying a RichSpan that
 * colors it and opens url in the "act_webview" page when tapped. Any error is rethrown in
 * debuggable builds; otherwise the original text is returned.
 */
package com.taobao.trip.commonbusiness.utils;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.common.util.Utils;

import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RichTextUtils {
    /**
     * 使用方式：
     * 样式： {color{文件内容}url}
     *
     * @param text 需要被解析的文本
     * @return 解析后的文本
     */
    @NonNull
    public static CharSequence parse(@Nullable String text) {
        try {
            if (TextUtils.isEmpty(text)) {
                return text == null ? "" : text;
            }
            SpannableStringBuilder textBuilder = new SpannableStringBuilder();
            // Each match runs from the first { to the last } on a line, because .* is greedy and
            // does not cross line breaks.
            Pattern pattern = Pattern.compile("\\{.*\\{.*\\}.*\\}");
            Matcher matcher = pattern.matcher(text);
            int lastEnd = 0;
            // Always 0, because the offsets below are taken inside the matched group, which begins
            // with "{".
            int start = 0;
            int end = text.length();
            String content, ext, color;
            while (matcher.find()) {
                textBuilder.append(text.substring(lastEnd, matcher.start()));
                content = matcher.group();
                // Example: for the group "{#FF0000{Go}web}" (length 16), startBraceIndex is 8.
                // Dropping the final "}" and searching backward gives endBraceIndex 11. So color
                // is "#FF0000", ext is "Go" and content is "web".
                int startBraceIndex = content.indexOf("{", start + 1);//颜色后大括号坐标
                int endBraceIndex = content.substring(start, content.length() - 1).lastIndexOf("}");//文字后大括号坐标
                color = content.substring(start + 1, startBraceIndex);
                ext = content.substring(startBraceIndex + 1, endBraceIndex);
                content = content.substring(endBraceIndex + 1, content.length() - 1);
                int index = textBuilder.length();
                textBuilder.append(ext);
                // With EXCLUSIVE_EXCLUSIVE, text appended after the label does not extend the
                // span.
                textBuilder.setSpan(new RichSpan(color, content), index, textBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                lastEnd = matcher.end();
            }
            // Copies any text after the last match; when there is no match, this copies the whole
            // input.
            if (lastEnd < end) {
                textBuilder.append(text.substring(lastEnd));
            }
            return textBuilder;
        } catch (Throwable throwable) {
            if (Utils.isDebugable(StaticContext.getContext())) {
                throw throwable;
            } else {
                throwable.printStackTrace();
                return text == null ? "" : text;
            }
        }
    }

    /**
     * A tap reaches onClick only if the hosting TextView uses a movement method such as
     * LinkMovementMethod.
     */
    private static class RichSpan extends ClickableSpan {

        @Nullable
        private final String color;
        @Nullable
        private final String url;

        public RichSpan(@Nullable String color, @Nullable String url) {
            this.color = color;
            this.url = url;
        }

        @Override
        public void onClick(@NonNull View widget) {
            // Does nothing when no activity is on the running page stack or the url part was
            // empty.
            Activity activity = RunningPageStack.getTopActivity();
            if (activity != null && !TextUtils.isEmpty(url)) {
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                NavHelper.openPage(activity, "act_webview", bundle);
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            // An empty or unparseable color becomes 0, which is transparent. Only spans that carry
            // a url are underlined.
            ds.setColor(ColorUtils.parseColor(color));
            ds.setUnderlineText(!TextUtils.isEmpty(url));
        }
    }
}
