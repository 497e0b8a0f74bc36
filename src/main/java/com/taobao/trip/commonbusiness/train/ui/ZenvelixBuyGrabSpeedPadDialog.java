/*
 * Drives a speed-up picker that lives inside a layout the caller supplies, not in a separate
 * window. showSpeedPadDialog fills in the title, button and list from a bean, and plays a fade
 * plus a slide-in when the layout is hidden. Tapping the backdrop plays the matching fade plus
 * slide-out, then hides the layout and tells the listener. A row tap only passes its position to
 * the listener. The highlight comes from each item's select flag, so the change shows only when a
 * new bean is passed in. The inner adapter turns brace markup in the texts into styled HTML.
 */
package com.taobao.trip.commonbusiness.train.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvelix.rseller2.R;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonbusiness.train.bean.ZenvelixBuyGrabSpeedPadBean;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;
import com.taobao.trip.commonbusiness.utils.SizeLabel;
import com.taobao.trip.commonui.util.UIUtils;
import com.taobao.trip.commonui.widget.IconFontTextView;
import com.taobao.trip.commonui.widget.LinearListView;

import java.util.List;

public class ZenvelixBuyGrabSpeedPadDialog {
    /**
     * Root of the supplied layout. The content panel inside it, zenvelix_buy_speed_dialog_content,
     * is animated separately from this root.
     */
    View dialogView;
    private GrabSpeedPadListener listener;
    private LinearListView speedListView;
    private TextView titleLabel;
    private TextView rightBtn;
    private SpeedListAdapter speedListAdapter;
    private Context mContext;
    /**
     * Each of the four animations is loaded on first use and reused afterwards, together with the
     * listener attached to it then.
     */
    private Animation mAlphaInAnim;
    private Animation mAlphaOutAnim;
    private Animation mUpInAnim;
    private Animation mDownOutAnim;

    public ZenvelixBuyGrabSpeedPadDialog(Context context, View dialogLayout, GrabSpeedPadListener listener) {
        mContext = context;
        dialogView = dialogLayout;
        this.listener = listener;
        titleLabel = (TextView) dialogView.findViewById(R.id.dialog_speed_up_title);
        rightBtn = (TextView) dialogView.findViewById(R.id.dialog_speed_up_right_btn);
        speedListAdapter = new SpeedListAdapter(mContext);
        speedListView = (LinearListView) dialogView.findViewById(R.id.zenvelix_buy_grab_speed_lv);
        speedListView.setAdapter(speedListAdapter);
        dialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startHideAnimation();
            }
        });
        speedListView.setOnItemClickListener(new LinearListView.OnItemClickListener() {
            @Override
            public void onItemClick(LinearListView parent, View view, int position, long id) {
                selectSpeed(position);
            }
        });
    }

    /**
     * Called when the fade-out ends. It hides the whole layout, then notifies the listener.
     */
    private void dismiss() {
        if (dialogView != null) {
            dialogView.setVisibility(View.GONE);
        }
        if (listener != null) {
            listener.onDismiss();
        }
    }

    /**
     * Runs the fade on the root and the slide on the content panel together. Both clear the
     * backdrop click listener as they start, so further taps do nothing while hiding. Only the
     * fade's end calls dismiss. The slide's end just hides the content panel, which the show
     * animation makes visible again.
     */
    private void startHideAnimation() {
        if (mAlphaOutAnim == null) {
            mAlphaOutAnim = AnimationUtils.loadAnimation(mContext, R.anim.alpha_out);
            mAlphaOutAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    dialogView.setOnClickListener(null);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    dismiss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        if (mDownOutAnim == null) {
            mDownOutAnim = AnimationUtils.loadAnimation(mContext, R.anim.zenvelix_buy_push_out);
            mDownOutAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    dialogView.setOnClickListener(null);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    dialogView.findViewById(R.id.zenvelix_buy_speed_dialog_content).setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        dialogView.startAnimation(mAlphaOutAnim);
        dialogView.findViewById(R.id.zenvelix_buy_speed_dialog_content).startAnimation(mDownOutAnim);
    }

    /**
     * Only reports the position; nothing in this class changes for the selection.
     */
    private void selectSpeed(int position) {
        if (listener != null) {
            listener.onSelectChange(position);
        }
    }

    /**
     * Mirrors the hide. It puts back the backdrop click listener that the hide removed, and makes
     * the root and panel visible as their animations start.
     */
    private void startShowAnimation() {
        if (mAlphaInAnim == null) {
            mAlphaInAnim = AnimationUtils.loadAnimation(mContext, R.anim.alpha_in);
            mAlphaInAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    dialogView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        if (mUpInAnim == null) {
            mUpInAnim = AnimationUtils.loadAnimation(mContext, R.anim.zenvelix_buy_push_in);
            mUpInAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    dialogView.findViewById(R.id.zenvelix_buy_speed_dialog_content).setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        dialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startHideAnimation();
            }
        });
        dialogView.startAnimation(mAlphaInAnim);
        dialogView.findViewById(R.id.zenvelix_buy_speed_dialog_content).startAnimation(mUpInAnim);
    }

    public void showSpeedPadDialog(ZenvelixBuyGrabSpeedPadBean data) {
        // When show is false, or anything in the try throws, the code falls through to the line
        // after the try. An example is replaceAll on a null title. The layout is then hidden at
        // once, with no out animation and no onDismiss call.
        if (data.show) {
            try {
                if (TextUtils.isEmpty(data.buttonText)) {
                    rightBtn.setVisibility(View.GONE);
                } else {
                    rightBtn.setText(data.buttonText);
                    rightBtn.setVisibility(View.VISIBLE);
                }
                // "{color{text}}" markup becomes a colored span
                String a = data.title.replaceAll("\\{([^{]*)\\{([^}]*)\\}\\}", "<span style=\"color: $1\">$2</span>");
                titleLabel.setText(Html.fromHtml(a));
                // The fold flag is set before setData because setData calls notifyDataSetChanged,
                // and the rebind reads defaultFold.
                speedListAdapter.setDefaultFold(data.defaultFold);
                speedListAdapter.setData(data.speeds);
                // A layout that is already visible only refreshes its contents, without replaying
                // the show animation.
                if (dialogView.getVisibility() == View.GONE) {
                    startShowAnimation();
                }
                return;
            } catch (Exception e) {
            }
        }
        dialogView.setVisibility(View.GONE);
    }

    /**
     * Builds each speed row from a bean item. It fills the colours, the markup text, the tag style
     * and the tips. Tips on unselected rows can be folded away.
     */
    class SpeedListAdapter extends BaseAdapter {

        protected List<ZenvelixBuyGrabSpeedPadBean.Speed> mData;
        protected Context mContext;

        /**
         * These fields point at the row being bound at the moment. They are looked up again on
         * every getView call, so they are not a per-row holder.
         */
        private View bg;
        private IconFontTextView selectIcon;
        private TextView titleLabel;
        private TextView textLabel;
        private TextView limitTimeFreeText;
        private TextView tagLabel;
        private LinearLayout tipsLayout;

        public SpeedListAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            if (mData == null) {
                return 0;
            }
            return mData.size();
        }

        private boolean defaultFold;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.zenvelix_buy_grab_speed_dialog_item, parent, false);
            }
            bg = convertView.findViewById(R.id.zenvelix_buy_grab_speed_item_bg);
            selectIcon = (IconFontTextView) convertView.findViewById(R.id.zenvelix_buy_grab_speed_item_select_icon);
            titleLabel = (TextView) convertView.findViewById(R.id.zenvelix_buy_grab_speed_item_name);
            textLabel = (TextView) convertView.findViewById(R.id.zenvelix_buy_grab_speed_item_text);
            tagLabel = (TextView) convertView.findViewById(R.id.zenvelix_buy_grab_speed_item_tag);
            limitTimeFreeText = (TextView) convertView.findViewById(R.id.zenvelix_buy_grab_speed_item_limit_time_freetext);
            tipsLayout = (LinearLayout) convertView.findViewById(R.id.zenvelix_buy_grab_speed_item_tips);
            ZenvelixBuyGrabSpeedPadBean.Speed item = getItem(position);
            // getItem returns null for a position out of range or a null element. In that case no
            // row view is returned.
            if (item == null) {
                return null;
            }
            GradientDrawable bgDrawable = new GradientDrawable();
            float corner = UIUtils.dip2px(3);
            // The array holds eight values, an x and a y radius for each of the four corners, all
            // 3 dp.
            bgDrawable.setCornerRadii(new float[]{corner, corner, corner, corner, corner, corner, corner, corner});
            // If parseColor throws, the rest of the block is skipped. A bad background colour
            // leaves the drawable with no fill and no stroke, while a bad border colour keeps the
            // fill without a stroke.
            try {
                bgDrawable.setColor(Color.parseColor(item.styleObj.backgroundColor));
                bgDrawable.setStroke(UIUtils.dip2px(0.5f), Color.parseColor(item.styleObj.borderColor));
            } catch (Exception e) {
            }
            bg.setBackgroundDrawable(bgDrawable);

            titleLabel.setText(item.name);
            if (item.select) {
                selectIcon.setTextColor(Color.parseColor("#B2874E"));
            } else {
                selectIcon.setTextColor(Color.parseColor("#E0E0E0"));
            }

            // There are two markup forms. "{c{t}}" becomes a coloured span, and "{c{t}delete}"
            // becomes a struck-through coloured span. The first pattern cannot match the second
            // form, because it needs "}}" right after the text.
            String text = item.text.replaceAll("\\{([^{]*)\\{([^}]+)\\}\\}", "<span style=\"color: $1;\">$2</span>")
                    .replaceAll("\\{([^{]*)\\{([^}]+)\\}delete\\}", "<strike><span style=\"color: $1;\">$2</span></strike>");
            // Text with no coloured part is wrapped in a plain span.
            if (text.indexOf("<span") == -1) {
                text = "<span>" + text + "</span>";
            }
            // The fullwidth yuan sign U+FFE5 and the yen sign U+00A5 are wrapped in a custom size
            // tag. Html.fromHtml passes tags it does not know to the tag handler, which here is
            // SizeLabel(12).
            text = text.replaceAll("\uffe5", "<size>\uffe5</size>").replaceAll("\u00a5", "<size>\u00a5</size>");
            textLabel.setText(Html.fromHtml(text, null, new SizeLabel(12)));
            if (!TextUtils.isEmpty(item.limitTimeFreeText)) {
                limitTimeFreeText.setText(item.limitTimeFreeText);
            }
            // Visibility follows the same emptiness test as the text set just above, so an empty
            // value hides the label and leaves its old text in place.
            limitTimeFreeText.setVisibility(TextUtils.isEmpty(item.limitTimeFreeText) ? View.GONE : View.VISIBLE);

            if (TextUtils.isEmpty(item.tag)) {
                tagLabel.setVisibility(View.GONE);
            } else {
                tagLabel.setText(item.tag);
                LinearLayout.LayoutParams tagParams = (LinearLayout.LayoutParams) tagLabel.getLayoutParams();
                // tagStyle "1" gets a 16 dp height, 11 dip dark text and the member background.
                // Any other value, including null, gets a 14 dp height, 10 dip white text and the
                // plain tag background.
                if ("1".equalsIgnoreCase(item.tagStyle)) {
                    tagParams.height = Utils.dip2px(mContext, 16);
                    tagLabel.setBackgroundResource(R.drawable.bg_grab_speed_tag_member);
                    tagLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                    tagLabel.setTextColor(Color.parseColor("#242424"));
                } else {
                    tagParams.height = Utils.dip2px(mContext, 14);
                    tagLabel.setBackgroundResource(R.drawable.bg_grab_speed_tag);
                    tagLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    tagLabel.setTextColor(Color.parseColor("#ffffff"));
                }
                tagLabel.setLayoutParams(tagParams);
                tagLabel.setVisibility(View.VISIBLE);
            }

            // Cleared on every bind, because a recycled convertView may still hold another row's
            // tips.
            tipsLayout.removeAllViews();
            // Tips show when the list is non-empty and the row is either selected or defaultFold
            // is false. Folding therefore hides tips only on unselected rows.
            if (!CollectionUtils.isNotEmpty(item.tipsList)
                    || (!item.select && defaultFold)) {
                //不显示文案
            } else {
                for (int i = 0; i < item.tipsList.size(); i++) {
                    final ZenvelixBuyGrabSpeedPadBean.Tips tips = item.tipsList.get(i);
                    View tipsItemView = LayoutInflater.from(mContext).inflate(R.layout.zenvelix_buy_grab_speed_dialog_item_tips, null);
                    TextView tipsTextView = (TextView) tipsItemView.findViewById(R.id.zenvelix_buy_grab_speed_item_tips_text);
                    View iconView = tipsItemView.findViewById(R.id.zenvelix_buy_grab_speed_item_tips_icon);
                    // A tip with an href shows an icon that opens the act_webview page with the
                    // href under "url". The tip is captured as final for that click.
                    if (TextUtils.isEmpty(tips.href)) {
                        iconView.setVisibility(View.GONE);
                    } else {
                        iconView.setVisibility(View.VISIBLE);
                        iconView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putString("url", tips.href);
                                NavHelper.gotoPage(mContext, "act_webview", bundle);
                            }
                        });
                    }
                    tipsTextView.setText(tips.text);
                    tipsLayout.addView(tipsItemView);
                }
            }
            return convertView;
        }

        public void setData(List<ZenvelixBuyGrabSpeedPadBean.Speed> data) {
            // Replaces the list reference and triggers a rebind of all rows.
            mData = data;
            notifyDataSetChanged();
        }

        public void setDefaultFold(boolean fold) {
            this.defaultFold = fold;
        }

        @Override
        public ZenvelixBuyGrabSpeedPadBean.Speed getItem(int position) {
            if (mData == null || position < 0 || position >= mData.size() ) {
                return null;
            }
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }
    }
}
