/*
 * Horizontal strip of thumbnails for the shared static list MediaUtils.selectMediaInfos, kept in
 * step with a ViewPager; the thumbnail whose URL matches currentUrl shows a highlight icon. Paging
 * or tapping a thumbnail updates currentUrl and rebinds the strip. With showMode 0 the pager pages
 * through the selected list, otherwise through MediaUtils.allMediaInfos, so setShowMode must
 * precede initFirstPage, which reads it at once.
 */
package com.zenvelix.photoselect.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.zenvelix.photoselect.util.MediaUtils;
import com.zenvelix.picturecomment.data.MediaInfo;
import com.zenvelix.rseller2.R;

import java.util.ArrayList;

public class ZenvelixGalleryAdapter extends RecyclerView.Adapter<ZenvelixGalleryAdapter.ViewHolder>{

    /**
     * URL of the item the pager shows; while empty, no thumbnail is highlighted.
     */
    private String currentUrl = "";

    public ZenvelixGalleryAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        placeholder = context.getResources().getDrawable(R.drawable.ic_element_default);
    }

    private Drawable placeholder;
    private LayoutInflater mInflater;
    private ViewPager viewPager;
    private int currentPosition;
    private int showMode;

    public void clearData() {
        if(viewPager != null) {
            viewPager.clearOnPageChangeListeners();
        }
        // onCreateViewHolder needs the inflater, so clearData is only for when the adapter will
        // build no more rows.
        mInflater = null;
    }

    /**
     * Sets the initial highlight to the item at that position in the list that showMode picks;
     * nothing happens when the selected list is null or empty or the position is negative.
     */
    public void initFirstPage(int position) {
        if(MediaUtils.selectMediaInfos!=null&&MediaUtils.selectMediaInfos.size()!=0&&position>=0){
            if(showMode==0){
                currentUrl=MediaUtils.selectMediaInfos.get(position).getUrl();
            }else{
                currentUrl=MediaUtils.allMediaInfos.get(position).getUrl();
            }
        }
    }

    public interface OnGalleryClick {

    }

    /**
     * Replaces the shared static list itself, so any code reading MediaUtils.selectMediaInfos
     * afterwards sees the new list.
     */
    public void refreshData(ArrayList<MediaInfo> mediaInfo) {
        MediaUtils.selectMediaInfos = mediaInfo;
        notifyDataSetChanged();
    }

    public void setImageDrawable(ZenvelixImageView img, String url) {
        img.setPlaceHoldForeground(placeholder);
        img.setImageUrl(url);
    }

    public void setShowMode(int showMode){
        Log.e("setShowMode","setShowMode is "+showMode);
        this.showMode=showMode;
    }

    @Override
    public int getItemCount() {
        return MediaUtils.selectMediaInfos.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ZenvelixImageView mImg;
        ImageView mBgIcon;
        TextView mTxt;

        public ViewHolder(View arg0) {
            super(arg0);

        }

    }
    public void setViewPager(ViewPager viewPager){
        this.viewPager=viewPager;
        if(viewPager!=null){
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }

                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    if(showMode==0){
                        currentUrl=MediaUtils.selectMediaInfos.get(position).getUrl();
                    }else{
                        currentUrl=MediaUtils.allMediaInfos.get(position).getUrl();
                    }
                    notifyDataSetChanged();

                }
            });
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        final MediaInfo mediaInfo = MediaUtils.selectMediaInfos.get(position);
        if (mediaInfo == null)
            return;
        if(!TextUtils.isEmpty(currentUrl)&&currentUrl.equals(mediaInfo.getUrl())){
            viewHolder.mBgIcon.setVisibility(View.VISIBLE);
        }else{
            viewHolder.mBgIcon.setVisibility(View.GONE);
        }
        viewHolder.mImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (viewPager != null) {
                    // In mode 0 the thumbnail position is the pager page, checked against the
                    // pager's page count, and currentUrl is left to the page-change listener; in
                    // other modes the item is looked up in the full list and currentUrl is set
                    // here.
                    if(showMode==0){
                        currentPosition = position;
                        //当前视图数量还没有达到最大值
                        if(currentPosition<viewPager.getAdapter().getCount()){
                            viewPager.setCurrentItem(currentPosition);
                        }
                    }else{
                        // indexOf relies on MediaInfo equality; if thumbnail 0 holds the third
                        // item of the full list, the pager moves to page 2.
                        int index = MediaUtils.allMediaInfos.indexOf(MediaUtils.selectMediaInfos.get(position));
                        if(index!=-1){
                            viewPager.setCurrentItem(index);
                        }
                        currentUrl=MediaUtils.selectMediaInfos.get(position).getUrl();
                    }
                    notifyDataSetChanged();
                }
            }
        });
        setImageDrawable(viewHolder.mImg, mediaInfo.getUrl());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
        // Inflating with attachToRoot false lets the RecyclerView attach the row itself, using the
        // parent only for layout parameters.
        View topView = mInflater.inflate(R.layout.zenvelix_horizontal_pic_list,arg0,false);
        ViewHolder viewholder = new ViewHolder(topView);
        viewholder.mImg = (ZenvelixImageView) topView.findViewById(R.id.id_index_gallery_item_image);
        viewholder.mBgIcon = (ImageView) topView.findViewById(R.id.id_index_gallery_item_text);
        return viewholder;
    }

}
