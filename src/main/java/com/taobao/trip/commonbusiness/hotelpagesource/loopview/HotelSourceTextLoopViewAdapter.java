/*
 * Supplies the text ticker with one-line benefit items. setDataList copies the caller's list.
 * Binding turns each item into either a coupon line with a highlighted amount, an arrow icon and a
 * click that opens its link, or plain text, and it logs an exposure event. Holders are built in
 * code as a centered horizontal row of a text view and an icon-font view, both colored from
 * hintColor at creation time.
 */
package com.taobao.trip.commonbusiness.hotelpagesource.loopview;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.zenvelix.rseller2.R;
import com.taobao.android.dinamicx.widget.utils.DXScreenTool;
import com.taobao.trip.commonbusiness.hotelpagesource.HomeSourceTrackUtils;
import com.taobao.trip.commonbusiness.hotelpagesource.HotelSourceUtils;
import com.taobao.trip.commonbusiness.hotelpagesource.bean.HotelSourceData;
import com.taobao.trip.commonbusiness.utils.ColorUtils;
import com.taobao.trip.commonui.widget.IconFontTextView;

import java.util.ArrayList;
import java.util.List;

public class HotelSourceTextLoopViewAdapter extends BaseLoopViewLayout.BaseAdapter<HotelSourceTextLoopViewAdapter.TextIconHolder> {

    private List<HotelSourceData.BenefitConfigBean.ItemsBean> dataList;
    /**
     * Applied when a holder is created; setHintColor affects only holders made afterwards.
     */
    private int hintColor = Color.parseColor("#0F131A");

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    public void setDataList(List<HotelSourceData.BenefitConfigBean.ItemsBean> data) {
        // A null list makes the item count 0, so binding and rolling stop early.
        if (data == null) {
            dataList = null;
            return;
        }
        // 两项时复制一份，轮播至少需要三项
        if (data.size() == 2) {
            // For items a and b the copy is a, b, a, b: four entries meet roll's three-item
            // minimum while the ticker still alternates between the two.
            dataList = new ArrayList<>();
            dataList.addAll(data);
            dataList.addAll(data);
            return;
        }
        // Other sizes are copied once, so later changes to the caller's list do not reach the
        // adapter.
        dataList = new ArrayList<>();
        dataList.addAll(data);

    }

    public void setHintColor(@ColorInt int hintColor) {
        this.hintColor = hintColor;
    }

    @Override
    public Object getDataByPosition(int position) {
        // The layout passes a position already reduced modulo the count.
        return dataList.get(position);
    }

    @Override
    public void onBindViewHolder(TextIconHolder holder, final int index) {
        // A null entry leaves the reused holder unchanged, including text, click and visibility
        // from an earlier bind.
        HotelSourceData.BenefitConfigBean.ItemsBean data = dataList.get(index);
        if (data != null) {

            if (TextUtils.equals(data.benefitType, "coupon")) {
                // Builds e.g. 你有2个红包，最高可减 followed by maxFaceValue in a fixed highlight color.
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append("你有");
                builder.append(String.valueOf(data.number));
                builder.append("个红包，最高可减");
                builder.append(data.maxFaceValue, new ForegroundColorSpan(ColorUtils.parseColor("#FF401A")), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.hint.setText(builder);
                holder.icon.setText(R.string.icon_jinrujiantou2);
                holder.icon.setVisibility(View.VISIBLE);
                final HotelSourceData.BenefitConfigBean.ItemsBean finalData = data;
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HomeSourceTrackUtils.benefitCouponClickProps(v, null);
                        HotelSourceUtils.gotoUrlWithDate(v.getContext(), finalData.linkUrl);
                    }
                });
            } else {
                holder.hint.setText(data.text);
                holder.icon.setVisibility(View.GONE);
                // Clearing the listener matters because holders are pooled and reused; a view last
                // bound to a coupon would otherwise keep opening that coupon's link.
                holder.itemView.setOnClickListener(null);
            }

            // 曝光埋点
            if (TextUtils.equals(data.benefitType, "coupon")) {
                HomeSourceTrackUtils.benefitCouponExposure(holder.itemView, null);
            } else if (TextUtils.equals(data.benefitType, "text")) {
                HomeSourceTrackUtils.benefitTextExposure(holder.itemView, null);
            } else if (TextUtils.equals(data.benefitType, "play")) {
                HomeSourceTrackUtils.benefitTaskExposure(holder.itemView, null);
            }

            // Left hidden; the layout shows the starting item itself, and each later item when its
            // slide-in ends.
            holder.itemView.setVisibility(View.INVISIBLE);

        }
    }


    @Override
    public TextIconHolder onCreateViewHolder(ViewGroup container, int viewType) {
        // Hint and icon both use 12dp converted to pixels. The hint is kept to one line ending in
        // an ellipsis, and the icon sits 6dp to its right.
        LinearLayout layout = new LinearLayout(container.getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        TextIconHolder holder = new TextIconHolder(layout);
        holder.hint.setGravity(Gravity.CENTER_VERTICAL);
        holder.hint.setTextSize(TypedValue.COMPLEX_UNIT_PX,DXScreenTool.dip2px(container.getContext(),12f));
        holder.hint.setMaxLines(1);
        holder.hint.setEllipsize(TextUtils.TruncateAt.END);
        holder.hint.setTextColor(hintColor);

        holder.icon.setGravity(Gravity.CENTER_VERTICAL);
        holder.icon.setTextSize(TypedValue.COMPLEX_UNIT_PX,DXScreenTool.dip2px(container.getContext(),12f));
        holder.icon.setTextColor(hintColor);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        iconParams.leftMargin = DXScreenTool.dip2px(container.getContext(), 6f);
        layout.addView(holder.hint, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layout.addView(holder.icon, iconParams);
        return holder;
    }


    public static class TextIconHolder extends BaseLoopViewLayout.ViewHolder {

        public TextView hint;
        public IconFontTextView icon;

        /**
         * The child views are created here but attached to the row only by onCreateViewHolder.
         */
        public TextIconHolder(View itemView) {
            super(itemView);
            hint = new TextView(itemView.getContext());
            icon = new IconFontTextView(itemView.getContext());
        }

    }
}
