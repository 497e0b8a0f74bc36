/*
 * Provides a toggle row beneath the suggestion list that expands the list to every item or
 * collapses it back to its first limit. When created, it copies the list size, the inner adapter,
 * the initial limit and the label text from a parent CSSuggestAdapter. Each click flips the
 * expanded state, sets the parent's max count, refreshes the inner adapter and redraws the label
 * through setClickMoreData.
 */
package com.taobao.trip.commonbusiness.cityselect.ui.component;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.cityselect.base.CSBaseComponent;
import com.taobao.trip.commonbusiness.cityselect.data.net.CSSuggestItemData;
import com.taobao.trip.commonbusiness.cityselect.ui.adapter.CSBaseAdapter;
import com.taobao.trip.commonbusiness.cityselect.ui.adapter.CSSuggestAdapter;
import com.taobao.trip.commonui.widget.IconFontTextView;

import mivevan.android.common.utils.StringUtils;

public class CSListMoreComponent extends CSBaseComponent<CSSuggestItemData> {

    /**
     * Captured once in onViewCreated. onBindData is empty, so later changes to the parent's list
     * are not seen here.
     */
    int mDataListSize;
    String mMoreText;
    private TextView mMoreTextView;
    private View mMoreLineView;
    private IconFontTextView mMoreIconView;
    private View mMoreView;
    CSSuggestAdapter mAdapter;
    RecyclerView.Adapter mRealAdapter;
    private int mFirstMaxNum;
    private boolean isExpand;

    @Override
    public int getLayoutResId() {
        return R.layout.commbiz_zenvelix_city_select_city_list_more_component_common_type;
    }

    @Override
    public void onBindData(CSSuggestItemData model, int position) {

    }

    @Override
    public void onViewCreated(@NonNull View view) {
        mMoreTextView = (TextView) findViewById(R.id.cs_list_more_text);
        mMoreLineView = findViewById(R.id.cs_list_more_line);
        mMoreIconView = (IconFontTextView) findViewById(R.id.cs_list_more_icon);
        mMoreView = findViewById(R.id.cs_list_more_view);
        // These values stay at their defaults unless the parent adapter is a CSSuggestAdapter, and
        // clicks then change only the local flag.
        CSBaseAdapter parentAdapter = mParentAdapter;
        if(parentAdapter != null && parentAdapter instanceof CSSuggestAdapter){
            mAdapter = (CSSuggestAdapter) parentAdapter;
            if(mAdapter != null){
                mDataListSize = mAdapter.getDataList() != null ? mAdapter.getDataList().size() : 0;
                mRealAdapter = mAdapter.getRealAdapter();
                mFirstMaxNum = mAdapter.getFirstMaxNum();
                mMoreText = mAdapter.getMoreText();
            }
        }
        setClickMoreData();
        mMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isExpand = !isExpand;
                if(mAdapter == null){
                    return;
                }
                // Expanding shows the full captured size, and collapsing restores the first limit
                // read from the parent.
                if(isExpand){
                    mAdapter.setMaxNum(mDataListSize);
                }else {
                    mAdapter.setMaxNum(mFirstMaxNum);
                }
                if(mRealAdapter != null){
                    mRealAdapter.notifyDataSetChanged();
                }
                setClickMoreData();
            }
        });
    }

    /**
     * With label text, it shows the text and line, adding a trailing ellipsis only while
     * collapsed. Example with mMoreText "cities": collapsed shows "更多 cities...", expanded shows
     * "收起 cities". Without label text, it hides the text and line and shows one of two icon-font
     * glyphs, depending on the expanded state.
     */
    public void setClickMoreData(){
        if(!TextUtils.isEmpty(mMoreText)){
            String moreDate = (isExpand?"收起 ":"更多 ") + mMoreText + (isExpand?"":"...");
            mMoreTextView.setText(moreDate);
            mMoreTextView.setVisibility(View.VISIBLE);
            mMoreLineView.setVisibility(View.VISIBLE);
        }else {
            mMoreTextView.setVisibility(View.GONE);
            mMoreLineView.setVisibility(View.GONE);
            mMoreIconView.setVisibility(View.VISIBLE);
            if(isExpand){
                mMoreIconView.setText(convertUnicode("&#xe8c0;"));
            }else {
                mMoreIconView.setText(convertUnicode("&#xe890;"));
            }
        }
    }

    public static String convertUnicode(String dataStr){
        try {
            String code = dataStr.replace("&#x", "\\u");
            String iconCode = code.split(";")[0];
            return StringUtils.unescapeUnicode(iconCode);
        } catch (Exception e) {
            //ignore
        }
        // Any failure, including null input, falls back to a single space so the icon view still
        // receives text.
        return " ";
    }
}
