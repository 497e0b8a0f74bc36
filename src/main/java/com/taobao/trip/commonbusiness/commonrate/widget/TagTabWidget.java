/*
 * Shows rate tags in a FilggyAutoTagView with a line cap, plus an arrow that expands the full set.
 * bindData hands the tags to CommentTagsAdapter. The expanded state is seeded only from the first
 * bound model and then persists across later binds. While folded, a one-shot global layout
 * listener decides after layout whether the arrow is needed, and wires its click to animate the
 * tag view to full height and lift the line cap. The adapter styles each tag by type, logs
 * exposures and clicks, forwards taps to the cell message callback and opens a tag's jump URL when
 * it has one.
 */
package com.taobao.trip.commonbusiness.commonrate.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenvelix.commonui.tagview.BaseTagAdapter;
import com.zenvelix.commonui.tagview.FilggyAutoTagView;
import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.commonmap.utils.JumpUtils;
import com.taobao.trip.commonbusiness.commonrate.model.BaseRateWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.model.TagTabWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.utils.AnimUtil;
import com.taobao.trip.commonbusiness.commonrate.utils.RateUserTrackUtil;
import com.taobao.trip.commonbusiness.commonrate.viewholder.ICellViewMessageCallback;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.widget.IconFontTextView;

import java.util.List;

/**
 * 标签选择器
 */
public class TagTabWidget extends BaseRateWidget {

    private Context mContext;
    private View mRootView;
    private FilggyAutoTagView mFatvCommentAutoTagView;
    private IconFontTextView mIftvCommentExpandArrow;

    private CommentTagsAdapter mAdapter;
    /**
     * Lets setInitExpandState run only on the first bind, so an expansion made by the user
     * survives rebinding with new models.
     */
    private boolean isFirstTime = true;
    /**
     * True means the tag view shows every line (max line -1) and the arrow stays hidden.
     */
    private boolean isExpand = false;
    private String spmB;
    /**
     * Line count captured when the arrow is tapped. It stays 0 until then, and the adapter only
     * copies it into a tag when it is nonzero.
     */
    private int mMaxLine;

    public TagTabWidget(Context context) {
        super(context);
        initView(context);
    }

    public TagTabWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public TagTabWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    @Override
    public void bindData(int position, BaseRateWidgetModel model) {
        if(model instanceof TagTabWidgetModel){
            TagTabWidgetModel tabModel = (TagTabWidgetModel) model;
            spmB = tabModel.spmb;
            mRootView.setVisibility(View.VISIBLE);
            List<TagTabWidgetModel.TagModel> tagList = tabModel.getTagList();
            // A null list counts as empty and takes the hide branch below.
            int dataSize = tagList == null ? 0 : tagList.size();
            if (isFirstTime) {
                setInitExpandState(tabModel.getExpandable());
                isFirstTime = false;
            }
            if (dataSize > 0) {
                // The model's cap is applied on every bind, then overridden with -1 when already
                // expanded.
                mFatvCommentAutoTagView.setMaxLine(tabModel.getMaxLine());
                mFatvCommentAutoTagView.setVisibility(View.VISIBLE);
                mAdapter.setDatas(tabModel.getTagList());
                if (isExpand) {
                    mFatvCommentAutoTagView.setMaxLine(-1);
                    mIftvCommentExpandArrow.setVisibility(View.GONE);
                } else {
                    // The arrow stays hidden until layout has run, because only then can the tag
                    // view report whether it folded any tags.
                    mIftvCommentExpandArrow.setVisibility(View.GONE);
                    mFatvCommentAutoTagView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {

                            // 移除宽高计算，防止多次调用
                            mFatvCommentAutoTagView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            updateArrowVisibility();
                            mIftvCommentExpandArrow.setOnClickListener(new OnSingleClickListener() {
                                @Override
                                public void onSingleClick(View view) {
                                    // The line count is taken before expanding; tags later pass it
                                    // to the callback as their maxLine.
                                    mMaxLine = mFatvCommentAutoTagView.getShouldLineNum();
                                    isExpand = true;
                                    AnimUtil.startHideAnim(mIftvCommentExpandArrow, mIftvCommentExpandArrow.getHeight());
                                    int fromHeight = (mFatvCommentAutoTagView).getHeight();
                                    // Target height is the measured line height times the full
                                    // line count minus one vertical spacing. For example, 30 px
                                    // lines, 4 lines and 8 px spacing give 30*4-8 = 112 px.
                                    int toHeight = mFatvCommentAutoTagView.getMeasureLineHeight() * mFatvCommentAutoTagView.getShouldLineNum() - mFatvCommentAutoTagView.getVerticalSpacing();
                                    AnimUtil.startExpandAnim(mFatvCommentAutoTagView, fromHeight, toHeight);
                                    // Disabling the arrow stops further taps from restarting the
                                    // animations while it fades out.
                                    mIftvCommentExpandArrow.setClickable(false);
                                    // The -1 cap is applied 50 ms after the height animation
                                    // starts rather than immediately.
                                    view.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mFatvCommentAutoTagView.setMaxLine(-1);
                                        }
                                    }, 50);
                                }
                            });
                        }
                    });
                }
            } else {
                // With no tags, both the tag view and the arrow are hidden, but the widget root
                // stays visible.
                mIftvCommentExpandArrow.setVisibility(View.GONE);
                mFatvCommentAutoTagView.setVisibility(View.GONE);
            }
        }else{
            // Any other model type hides the whole widget.
            mRootView.setVisibility(View.GONE);
        }
    }

    @Override
    public void initView(Context context) {
        mContext = context;
        // Inflating into this returns the widget itself, so mRootView is this view.
        mRootView = LayoutInflater.from(context).inflate(R.layout.commonbiz_rate_tag_tabs, this);
        mFatvCommentAutoTagView = mRootView.findViewById(R.id.fatv_comment_auto_tag_view);
        mIftvCommentExpandArrow = mRootView.findViewById(R.id.iftv_comment_expand_arrow);

        mAdapter = new CommentTagsAdapter(mContext);
        mFatvCommentAutoTagView.setAdapter(mAdapter);
    }

    public void setInitExpandState(boolean canExpand) {
        // The flag is the inverse of canExpand: a model that cannot expand starts fully expanded
        // with no arrow.
        isExpand = !canExpand;
    }

    private void updateArrowVisibility() {
        if (!mFatvCommentAutoTagView.isFolded()) {
            mIftvCommentExpandArrow.setVisibility(GONE);
        } else {
            mIftvCommentExpandArrow.setVisibility(VISIBLE);
        }
    }


    class CommentTagsAdapter extends BaseTagAdapter<TagTabWidgetModel.TagModel> {

        /**
         * Rows are indexed by tag type 0 to 2, each holding a text colour and a background
         * drawable: faded for 0, unselected for 1 and selected for 2.
         */
        private int[][] resType = {
                {Color.parseColor("#FFCCCCCC"), R.drawable.commonbiz_rate_shape_tags_bg_fade},
                {Color.parseColor("#292C33"), R.drawable.commonbiz_rate_shape_tags_bg_unselect},
                {Color.parseColor("#292C33"), R.drawable.commonbiz_rate_shape_tags_bg_select}};

        public CommentTagsAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(View convertView, int position, View parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                // The inflated root is cast straight to TextView, so the item layout's root must
                // be a TextView.
                convertView = mInflater.inflate(R.layout.commonbiz_rate_tag_item, null);
                holder = new ViewHolder();
                holder.mTvInfo = (TextView) convertView;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Visibility is reset here because a recycled view may have been hidden earlier for an
            // unknown type.
            convertView.setVisibility(View.VISIBLE);
            final TagTabWidgetModel.TagModel data = getItem(position);
            holder.mTvInfo.setText(data.getName());
            // The tracking string has the form "181.<spmB>.rate_tags.<tabCode>_<reqType>", and the
            // click handler below uses the same format.
            RateUserTrackUtil.exposureLogging(holder.mTvInfo, "181." + spmB + ".rate_tags."
                    + data.getTabCode() + "_"+data.reqType);
            final int type = data.getType();
            // Types outside 0 to 2, such as 3 or -1, hide the tag instead of indexing past
            // resType.
            if (type == 0 || type == 1 || type == 2) {
                int[] colorArray = resType[type];
                holder.mTvInfo.setTextColor(colorArray[0]);
                holder.mTvInfo.setBackgroundResource(colorArray[1]);
            } else {
                convertView.setVisibility(View.GONE);
            }
            // Selection is always cleared, so the look comes only from the resType background.
            convertView.setSelected(false);
            convertView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {

                    RateUserTrackUtil.uploadClick(v, "rate_tags", "181." + spmB + ".rate_tags."
                            + data.getTabCode() + "_"+data.reqType);

                    // Type-2 tags skip the callback, but still open their jump URL below.
                    if (type != 2) {
                        Message message = new Message();
                        // Before any expansion mMaxLine is 0, so the tag keeps its own maxLine.
                        if (mMaxLine != 0) {
                            data.maxLine = mMaxLine;
                        }
                        message.obj = data;
                        // cellMsgCallback is an inherited field. It is read once into a local so
                        // the null check and the call use the same reference.
                        ICellViewMessageCallback callback = cellMsgCallback;
                        if (callback != null) {
                            callback.onHandleCellMessage(TagTabWidget.this, message);
                        }
                    }
                    if (!TextUtils.isEmpty(data.getJumpUrl())) {
                        Bundle bundle = new Bundle();
                        // The flag passed is the inverse of the current expanded state, so a
                        // folded view sends true.
                        bundle.putBoolean("CommentTagExpand", !isExpand);
                        JumpUtils.jumpbyUrl(mContext, data.getJumpUrl(), bundle);
                    }
                }
            });
            return convertView;
        }

        /**
         * Caches the tag TextView on the item view through setTag, so recycled views skip the cast
         * and lookup.
         */
        class ViewHolder {
            TextView mTvInfo;
        }
    }

}
