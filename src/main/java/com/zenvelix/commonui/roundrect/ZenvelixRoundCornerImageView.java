/*
 * A round-corner image view that loads a URL through the image loader. The previous request is
 * kept in the view tag so it can be cancelled when a new URL is set. An optional placeholder
 * resource is applied to each new request.
 */
package com.zenvelix.commonui.roundrect;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.PhenixTicket;

public class ZenvelixRoundCornerImageView extends RoundCornerImageView {
    /**
     * A value of -1 means no placeholder; it is only read by later setImageUrl calls.
     */
    private int placeholderRes = -1;

    public ZenvelixRoundCornerImageView(Context context) {
        super(context);
    }

    public ZenvelixRoundCornerImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ZenvelixRoundCornerImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageUrl(String url) {
        // Cancelling the pending request stops a slower, older load from replacing the image for
        // the new URL.
        if (this.getTag() != null && this.getTag() instanceof PhenixTicket) {
            ((PhenixTicket) this.getTag()).cancel();
        }
        PhenixCreator creator = Phenix.instance().load(url);
        if (placeholderRes > -1) {
            creator.placeholder(placeholderRes);
        }
        // Whatever into returns is stored as the tag, so the view's tag cannot be used for
        // anything else.
        this.setTag(creator.into(this));
    }

    public void setPlaceholder(int resId) {
        this.placeholderRes = resId;
    }

}
