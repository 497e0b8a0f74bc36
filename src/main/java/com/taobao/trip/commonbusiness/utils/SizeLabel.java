/*
 * Implements Html.TagHandler, the callback Html.fromHtml uses for tags it does not handle itself.
 * It puts an AbsoluteSizeSpan of the configured size on text inside <size> and a StrikethroughSpan
 * on text inside <strike>. For each tag, the opening records the current output length, and the
 * closing applies the span from that point to the current end.
 */
package com.taobao.trip.commonbusiness.utils;

import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;

import com.taobao.trip.common.util.Utils;

import mivevan.android.context.StaticContext;

import org.xml.sax.XMLReader;

public class SizeLabel implements Html.TagHandler {
    private int size;
    /**
     * Each tag has a single start field, so a nested tag of the same kind overwrites the outer
     * start. In <size>a<size>b</size>c</size>, the outer span would start at "b".
     */
    private int startIndex = 0;
    private int stopIndex = 0;
    private int strikeStartIndex = 0;
    private int strikeStopIndex = 0;

    public SizeLabel(int size) {
        this.size = size;
    }

    @Override
    public void handleTag(final boolean opening, final String tag,
                          Editable output, final XMLReader xmlReader) {
        // Compared after lowercasing, so <SIZE> also matches.
        if (tag.toLowerCase().equals("size")) {
            if (opening) {
                startIndex = output.length();
            } else {
                stopIndex = output.length();
                // size goes through Utils.dip2px, and AbsoluteSizeSpan's int constructor takes the
                // result as pixels.
                AbsoluteSizeSpan span = new AbsoluteSizeSpan(Utils.dip2px(StaticContext.getContext(),size));
                output.setSpan(span, startIndex, stopIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        if("strike".equalsIgnoreCase(tag)){
            if(opening){
                strikeStartIndex = output.length();
            } else {
                strikeStopIndex = output.length();
                output.setSpan(new StrikethroughSpan(), strikeStartIndex, strikeStopIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
