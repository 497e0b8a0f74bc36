/*
 * Pages through a set of media items full-screen and returns a media list as the fragment result
 * when closed. Items come from the arguments as a serialized list ("mediaInfos") or a JSON string
 * ("mediaInfos_content"), plus an optional "allMediaInfos" list that drives the pages. mediaInfos
 * is the list returned, mediaInfos_bak is a shallow snapshot of it taken at load, and the adapter
 * pages over allMediaInfos, falling back to mPhotoPaths. The back button, a tap on the counter and
 * the hardware back key all go through passDataAndPopback(true). onCreateView sets mAct, which
 * onActivityCreated and the adapter later use.
 */
package com.zenvelix.photoselect.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.zenvelix.photoselect.util.MediaUtils;
import com.zenvelix.photoselect.widget.PhotoPreview;
import com.zenvelix.picturecomment.data.MediaInfo;
import com.zenvelix.picturecomment.utils.PictureCommentUtils;
import com.zenvelix.rseller2.R;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.commonui.widget.IconFontTextView;

import java.util.ArrayList;
import java.util.List;

public class PhotoScanFragment extends TripBaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, ZenvelixPhotoSelectFragment.OnLocalReccentListener {

    protected List<String> mPoiList;
    private View mView;
    protected TextView tvPercent;
    protected ViewPager mViewPager;
    private ImageButton btnBack;
    private TextView tv_title_right;
    private PagerAdapter mPagerAdapter;
    protected List<String> mPhotoPaths;
    private Context mAct;
    private View.OnClickListener popBackListener;
    /**
     * The list sent back as the result. It is replaced when the arguments carry a list.
     */
    private ArrayList<MediaInfo> mediaInfos = new ArrayList<MediaInfo> ();
    /**
     * Source of the pages. When not supplied, it becomes a copy of mediaInfos.
     */
    private ArrayList<MediaInfo> allMediaInfos = null;
    /**
     * Restored by passDataAndPopback(false). onKeyDown treats a non-null value as "items were
     * loaded".
     */
    private ArrayList<MediaInfo> mediaInfos_bak = null;
    private IconFontTextView iv_check_tag;
    private int current = 0;
    private boolean isHideTag = false;
    private boolean isShowCount = false;
    private boolean isChangeSize = false;

    /**
     * Passing false rolls mediaInfos back to the snapshot. If the chosen list is null, no result
     * is set and the fragment just pops.
     */
    private void passDataAndPopback(boolean isSuccess) {
        if(!isSuccess){
            mediaInfos = mediaInfos_bak;
        }
        if (mediaInfos != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("mediaInfos", mediaInfos);
            intent.putExtras(bundle);
            setFragmentResult(Activity.RESULT_OK, intent);
        }

        popToBack();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every creation, before any arguments or views are read.
        MediaUtils.clearCache();
    }

    protected void bindData() {
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(current);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        btnBack = (ImageButton) mView.findViewById(R.id.pic_scan_back_app);
        mViewPager = (ViewPager) mView.findViewById(R.id.vp_base_app);
        tvPercent = (TextView) mView.findViewById(R.id.pic_scan_num);
        btnBack.setOnClickListener(this);
        mViewPager.addOnPageChangeListener(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // mPhotoPaths is assigned only in onPhotoLoaded. Any paths are turned into MediaInfo
            // objects carrying only a URL, and these are replaced if a list key is present below.
            if (mPhotoPaths != null) {
                for (int i = 0; i < mPhotoPaths.size(); i++) {
                    MediaInfo mediaInfo = new MediaInfo();
                    mediaInfo.setUrl(mPhotoPaths.get(i));
                    mediaInfos.add(mediaInfo);
                }
            }

            try {
                // When both keys are present, the JSON list is handled second and wins.
                if (bundle.containsKey("mediaInfos")) {
                    mediaInfos = (ArrayList<MediaInfo>) bundle.getSerializable("mediaInfos");
                    if (mediaInfos != null)
                        mediaInfos_bak = (ArrayList<MediaInfo>) mediaInfos.clone();
                }
                if (bundle.containsKey("mediaInfos_content")) {
                    mediaInfos = new ArrayList<MediaInfo>();
                    // A malformed string or a null result falls through to the Throwable catch
                    // below.
                    List<MediaInfo> ls = com.alibaba.fastjson.JSON.parseArray(bundle.getString("mediaInfos_content"), MediaInfo.class);
                    for (MediaInfo mediaInfo : ls) {
                        mediaInfos.add(mediaInfo);
                    }

                    if (mediaInfos != null)
                        mediaInfos_bak = (ArrayList<MediaInfo>) mediaInfos.clone();
                }
                if (bundle.containsKey("allMediaInfos")) {
                    allMediaInfos = (ArrayList<MediaInfo>) bundle.getSerializable("allMediaInfos");
                }
            } catch (Throwable e) {
                // Execution continues after popToBack. With both lists null, updatePercent at the
                // end may request another pop.
                mediaInfos = null;
                allMediaInfos = null;
                popToBack();
            }

            if (allMediaInfos == null && mediaInfos != null) {
                // ArrayList.clone is shallow: both lists share the MediaInfo objects, but removing
                // from one leaves the other intact.
                allMediaInfos = (ArrayList<MediaInfo>) mediaInfos.clone();
            }
            // Bundle defaults: position 0 and all flags false.
            current = bundle.getInt("position");
            isHideTag = bundle.getBoolean("hideTag", false);
            isShowCount = bundle.getBoolean("showCount", false);
            isChangeSize = bundle.getBoolean("changeSize", false);
            PictureCommentUtils.log(JSON.toJSONString(mediaInfos));
        }

        if (isChangeSize) {
            tvPercent.setTextSize(18);
        }

        popBackListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passDataAndPopback(true);
            }
        };

        // Same view id as tvPercent, so the counter also acts as the confirm button. Any count
        // text set below is overwritten when updatePercent runs at the end of this method.
        tv_title_right = (TextView) mView.findViewById(R.id.pic_scan_num);

        tv_title_right.setOnClickListener(popBackListener);

        if (isShowCount && mediaInfos != null) {
            // For example, with 3 items, the zenvelix_ok_count format string is filled with 3.
            tv_title_right.setText(String.format(mAct.getResources().getString(R.string.zenvelix_ok_count), mediaInfos.size()));
        }

        iv_check_tag = (IconFontTextView) mView.findViewById(R.id.iv_delete_icon);
        // Hidden, but the delete handler stays attached.
        iv_check_tag.setVisibility(View.GONE);
        // Removes the item at current by equals() from allMediaInfos (only when mediaInfos is
        // non-null) and from mediaInfos when the index fits. With separate copies [A,B,C] and
        // current 1, B leaves both and the count becomes 2. The counter is not refreshed here.
        iv_check_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (allMediaInfos != null) {
                    MediaInfo mediaInfo = allMediaInfos.get(current);
                    if (mediaInfos != null) {
                        allMediaInfos.remove(mediaInfo);
                    }
                }
                if (mPhotoPaths != null)
                    Log.e("setOnClickListener", "setOnClickListener size  mPhotoPaths is " + mPhotoPaths.size());
                if (mediaInfos != null && mediaInfos.size() > current) {
                    Log.e("setOnClickListener", "setOnClickListener size  mediaInfos is " + mediaInfos.size());

                    MediaInfo mediaInfo = mediaInfos.get(current);
                    if (mediaInfo != null) {
                        mediaInfos.remove(mediaInfo);
                        mPagerAdapter.notifyDataSetChanged();
                    }
                }

            }
        });
        // Created before bindData at the end of this method, so the adapter is never null when set
        // on the pager.
        mPagerAdapter = new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return (view == object);
            }

            @Override
            public int getCount() {
                // allMediaInfos takes precedence over mPhotoPaths whenever it is non-null.
                if (allMediaInfos != null) {
                    return allMediaInfos.size();
                }
                if (mPhotoPaths == null) {
                    return 0;
                } else {
                    return mPhotoPaths.size();
                }
            }

            @Override
            public void destroyItem(ViewGroup group, int position, Object object) {
                group.removeView((View) object);
            }

            @Override
            public View instantiateItem(ViewGroup group, int position) {
                PictureCommentUtils.log("instantiateItem");
                // The cast requires the inflater's context to be an Activity.
                PhotoPreview mPreview = new PhotoPreview((Activity) mAct);
                ((ViewPager) group).addView(mPreview);
                // A null entry falls back to the path at the same index.
                if (allMediaInfos != null && allMediaInfos.get(position) != null) {
                    mPreview.loadImage(allMediaInfos.get(position).getUrl());
                } else {
                    if (mPhotoPaths != null) {
                        mPreview.loadImage(mPhotoPaths.get(position));
                    }
                }
                return mPreview;
            }
        };
        // Adds a bottom margin from a dimension resource. The pager's layout params must be
        // RelativeLayout params.
        if (isHideTag) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
            params.setMargins(0, 0, 0, this.mAct.getResources().getDimensionPixelSize(R.dimen.zenvelix_hide_tag_gaps));
            mViewPager.setLayoutParams(params);
        }
        bindData();
        // If the counter cannot be filled, the fragment closes.
        try {
            updatePercent();
        } catch (Throwable e) {
            popToBack();
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pic_scan_back_app) {
            passDataAndPopback(true);
        }
    }

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.zenvelix_scan_pictures, null);
        mAct = inflater.getContext();
        return mView;
    }


    public void onDestroy() {
        if (mViewPager != null) {
            mViewPager.clearOnPageChangeListeners();
        }

        super.onDestroy();
    }

    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Without a snapshot, the key is still consumed but the fragment stays. With one, the
        // current list is returned.
        if (mediaInfos_bak != null) {
            passDataAndPopback(true);
        }
        return true;
    }

    public void onPageSelected(int position) {
        current = position;
        updatePercent();
    }

    public void onPhotoLoaded(List<MediaInfo> media) {
        if (media != null) {
            // Used only while allMediaInfos is null, since the adapter and counter check that list
            // first.
            mPhotoPaths = new ArrayList<String>();
            for (MediaInfo entity : media) {
                mPhotoPaths.add(entity.getUrl());
            }
            updatePercent();
            bindData();
        }
    }

    protected void updatePercent() {
        // For example, current 4 with 3 items skips to mPhotoPaths. If that list is also null, the
        // fragment pops.
        if (allMediaInfos != null && current < allMediaInfos.size()) {
            tvPercent.setText((current + 1) + "/" + allMediaInfos.size());
        } else if (mPhotoPaths != null) {
            tvPercent.setText((current + 1) + "/" + mPhotoPaths.size());
        } else {
            popToBack();
        }
    }

    @Override
    protected String getPageSpmCnt() {
        return "181.9393276.0.0";
    }
}
