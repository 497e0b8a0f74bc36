/*
 * Grid cell for one media item: it inflates its layout into itself and shows the image, an
 * optional mask, and a selection badge that carries the item's order number when selected. The
 * badge background follows the selected state, and touching the badge plays a scale animation
 * without consuming the touch. Callers attach click handling through the view returned by
 * getCheckBox.
 */
package com.zenvelix.photoselect.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.zenvelix.picturecomment.data.MediaInfo;
import com.zenvelix.rseller2.R;

public class PhotoItem extends LinearLayout {

    /**
     * Keeps the last number shown on the badge; deselecting does not clear it.
     */
    private String selectNumber = "";
    private ZenvelixImageView bgItem;
    private TextView selectNumberView;

    public RelativeLayout mRlPhotoItem;

    private View checkBoxClick;

    private ImageView maskView;

    public PhotoItem(Context context) {
		super(context);

        LayoutInflater.from(context).inflate(R.layout.layout_photoitem, this,true);

        bgItem = (ZenvelixImageView)this.findViewById(R.id.iv_photo_lpsi);
        selectNumberView = (TextView) this.findViewById(R.id.iv_check_tag);
        mRlPhotoItem = (RelativeLayout)this.findViewById(R.id.photoitem_rl);
        maskView = (ImageView)this.findViewById(R.id.iv_photo_mask);
        checkBoxClick = this.findViewById(R.id.iv_check_tag_click);

        selectNumberView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                    view.startAnimation(AnimationUtils.loadAnimation(context,R.anim.zenvelix_button_anim_scale));
                }
                // Returning false lets the touch carry on to any click handling, so the animation
                // only decorates the press.
                return false;
            }
        });
    }

    public void setMaskVisibility(int visibility) {
        if (maskView != null) {
            maskView.setVisibility(visibility);
        }
    }

    public void setOnCheckBoxClickListener(OnClickListener listener) {
    }

    /**
     * 设置选择框状态
     *
     * @param isShow true 显示选择框
     */
    public void setCheckBoxState(boolean isShow) {
        selectNumberView.setVisibility(isShow ? VISIBLE : GONE);
    }
    public void setImageDrawable(MediaInfo info){
        bgItem.setPlaceHoldImageResId(R.drawable.ic_element_default);
        bgItem.setImageUrl(info.getUrl());
    }

    public void setImageRes(int res) {
        bgItem.setImageResource(res);
    }

    /**
     * The badge background updates on every call; the number text changes only when isShowNumber
     * is true. Selecting with index 3 shows 3, deselecting empties the text, and with isShowNumber
     * false any earlier number stays.
     */
    public void setSelectNumber(int index, boolean isSelect, boolean isShowNumber) {
        setSelected(isSelect);
        if (isShowNumber && selectNumberView != null) {
            if (isSelect) {
                selectNumber = String.valueOf(index);
                selectNumberView.setText(selectNumber);
            } else {
                selectNumberView.setText("");
            }
        }

    }

    /**
     * Replaces the standard selected-state handling: only the badge background changes, and the
     * view's own selected flag is not set.
     */
    @Override
    public void setSelected(boolean isSelect) {
        if (isSelect) {
            selectNumberView.setBackgroundResource(R.drawable.zenvelix_yellow_shader);
        } else {
            selectNumberView.setBackgroundResource(R.drawable.ic_element_phont_normal);
        }
    }

    public View getCheckBox(){
        return this.checkBoxClick;
    }

    public ZenvelixImageView getBgItem() {
        return bgItem;
    }


}
