/*
 * Shows a single line of search tags, each with an optional close mark, in a layout inflated
 * through BaseViewStub. onViewCreated wires a TagAdapter into the tag view. setTagDataList wraps a
 * list and binds it. onBindData passes the list to the adapter and hides the root when the list is
 * null or empty. The adapter builds or reuses each tag item through a ViewHolder and forwards
 * clicks to the listener set by setItemClickListener.
 */
package com.zenvelix.commonui.searchbar.tag;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenvelix.commonui.base.BaseViewStub;
import com.zenvelix.commonui.tagview.BaseTagAdapter;
import com.zenvelix.commonui.tagview.FilggyAutoTagView;
import com.zenvelix.commonui.uikit.ZenvelixLinearLayout;
import com.zenvelix.commonui.uikit.features.RoundFeature;
import com.zenvelix.rseller2.R;
import com.taobao.trip.commonui.OnSingleClickListener;

import java.util.List;

public class SearchBarTagViewStub extends BaseViewStub<SearchBarTagViewStub.TagData> {
    private FilggyAutoTagView tagView;

     /**
      * Inner, non-static holder, created fresh on every setTagDataList call.
      */
     class TagData {
        List<SearchTagData> tagList;
    }

    private TagAdapter adapter;

    /**
     * Read at click time, so a listener set after the tags are bound still gets clicks. While it
     * is null, clicks are ignored.
     */
    private TagItemClickListener itemClickListener;

    public SearchBarTagViewStub(Context context) {
        super(context);
    }

    public SearchBarTagViewStub(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchBarTagViewStub(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.zenvelix_search_bar_tag_layout_view_stub;
    }

    @Override
    protected void onViewCreated(@NonNull View inflatedView) {
        tagView = (FilggyAutoTagView) inflatedView.findViewById(R.id.zenvelix_search_bar_tag_view);
        // Asks the tag view to lay the tags out on one line.
        tagView.setMaxLine(1);
        adapter = new TagAdapter(inflatedView.getContext());
        tagView.setAdapter(adapter);
    }

    public void setItemClickListener(TagItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setTagDataList(List<SearchTagData> tagList) {
        TagData tagData = new TagData();
        tagData.tagList = tagList;
        bindData(tagData);
    }

    @Override
    protected void onBindData(@NonNull TagData data) {
        // With no view yet there is nothing to update, so the list is not handed to the adapter in
        // that case.
        if (getView() == null) {
            return;
        }
        // The list, possibly null, goes to the adapter before visibility is set. An empty or null
        // list hides the whole stub view.
        adapter.setDatas(data.tagList);
        if (data.tagList != null && data.tagList.size() > 0){
            getView().setVisibility(View.VISIBLE);
        } else {
            getView().setVisibility(View.GONE);
        }
    }

    class TagAdapter extends BaseTagAdapter<SearchTagData> {
        TagAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(View view, int position, View parent) {
            ViewHolder viewHolder;
            // A new item is inflated and gets a ViewHolder stored in its tag, while a reused item
            // takes its holder back from the tag. Inflating with a null parent drops the item
            // root's layout parameters.
            if (view == null) {
                view = mInflater.inflate(R.layout.zenvelix_search_bar_tag_item_layout, null);
                viewHolder = new ViewHolder();
                viewHolder.createView(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            SearchTagData tagData = getItem(position);
            viewHolder.onBind(tagData);
            // A new listener is set on each call, so the captured position and tagData match the
            // item now shown in a reused view.
            view.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View clickedView) {
                    if (itemClickListener != null) {
                        itemClickListener.onTagClick(clickedView, position, tagData);
                    }
                }
            });
            return view;
        }

        class ViewHolder {
            ZenvelixLinearLayout layout;
            TextView textView;
            View closeView;

            void createView(View view) {
                layout = (ZenvelixLinearLayout) view.findViewById(R.id.zenvelix_search_bar_tag_item_layout);
                RoundFeature roundFeature = new RoundFeature();
                // Gives the item layout the same radius on all four corners.
                roundFeature.setRadius(0.5f,0.5f,0.5f,0.5f);
                layout.addFeature(roundFeature);
                textView = (TextView) view.findViewById(R.id.zenvelix_search_bar_tag_item_text_view);
                closeView = view.findViewById(R.id.zenvelix_search_bar_tag_item_close_view);
            }

            void onBind(SearchTagData data) {
                // Empty text hides the item's layout. The close view's visibility is still set
                // below from canDelete.
                if (TextUtils.isEmpty(data.text)) {
                    layout.setVisibility(View.GONE);
                } else {
                    textView.setText(data.text);
                    layout.setVisibility(View.VISIBLE);
                }

                // The close view shows only for tags whose canDelete is true.
                closeView.setVisibility(data.canDelete ? View.VISIBLE : View.GONE);
            }
        }
    }
}
