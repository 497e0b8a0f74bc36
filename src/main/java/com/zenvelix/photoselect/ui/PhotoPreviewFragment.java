/*
 * Shows a swipeable full-screen preview of image paths with an "n/total" counter. The paths come
 * from the fragment arguments in one of three forms: a serialized list, a comma-joined string, or
 * an album name. For an album name, the images are loaded through PhotoSelectorDomain and handed
 * back via onPhotoLoaded. onActivityCreated finds the views and creates the domain before calling
 * init, because every branch of init uses them. Selecting a page updates current and the counter.
 */
package com.zenvelix.photoselect.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenvelix.photoselect.domain.PhotoSelectorDomain;
import com.zenvelix.photoselect.widget.PhotoPreview;
import com.zenvelix.picturecomment.data.MediaInfo;
import com.zenvelix.rseller2.R;
import com.taobao.trip.common.app.TripBaseFragment;

import java.util.ArrayList;
import java.util.List;

public class PhotoPreviewFragment extends TripBaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, ZenvelixPhotoSelectFragment.OnLocalReccentListener {

    protected int current;
    protected View mView;
    protected List<String> mPoiList;
    private RelativeLayout layoutTop;
    private ImageButton btnBack;
    protected TextView tvPercent;
    protected ViewPager mViewPager;
    /**
     * Pages are created from mPhotoPaths. The count stays zero while the list is null, so the
     * pager is empty until paths arrive.
     */
    protected PagerAdapter mPagerAdapter = new PagerAdapter() {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return (view == object);
        }

        @Override
        public int getCount() {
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
            PhotoPreview mPreview = new PhotoPreview(mAct);
            ((ViewPager) group).addView(mPreview);
            // Position is always below getCount, so it indexes mPhotoPaths within range.
            mPreview.loadImage(mPhotoPaths.get(position));
            // Each page receives whatever listener the field holds at the moment the page is
            // instantiated.
            mPreview.setOnClickListener(photoItemClickListener);
            return mPreview;
        }
    };
    private PhotoSelectorDomain photoSelectorDomain;
    protected List<String> mPhotoPaths;
    protected boolean isUp;
    protected View.OnClickListener photoItemClickListener;

    protected void bindData() {
        // The adapter is set before setCurrentItem, so the index is checked against the new count.
        // An out-of-range value is clamped by ViewPager.
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(current);
    }

    protected void init(Bundle data) {
        if (data == null) {
            return;
        }
        // The keys are checked in order (photo_paths, album, photo_paths_str), and only the first
        // one present is used.
        if (data.containsKey("photo_paths")) {
            mPhotoPaths = (List<String>) data.getSerializable("photo_paths");
            // A missing "position" gives 0, the first page.
            current = data.getInt("position");
            updatePercent();
            bindData();
        } else if (data.containsKey("album")) {
            String album;
            album = data.getString("album");
            // A missing or empty album name leaves the pager empty and the counter untouched.
            if ((!TextUtils.isEmpty(album))) {
                current = data.getInt("position");
                // One fixed album name goes to getReccent, and any other name is loaded by name.
                // Both report back to onPhotoLoaded on this fragment.
                if (album.equals("相机胶卷")) {
                    photoSelectorDomain.getReccent(this);
                } else {
                    photoSelectorDomain.getAlbum(album, this);
                }
            }
        } else if (data.containsKey("photo_paths_str")) {
            // For example, "a.jpg,b.jpg" gives two paths. A null string throws here, and the catch
            // in onActivityCreated pops the fragment.
            String[] paths = data.getString("photo_paths_str").split(",");
            mPhotoPaths = new ArrayList<String>();
            for (int i = 0; i < paths.length; i++) {
                mPhotoPaths.add(paths[i]);
            }
            current = data.getInt("position");
            updatePercent();
            bindData();
        }
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        layoutTop = (RelativeLayout) mView.findViewById(R.id.layout_top_app);
        btnBack = (ImageButton) mView.findViewById(R.id.btn_back_app);
        tvPercent = (TextView) mView.findViewById(R.id.tv_percent_app);
        mViewPager = (ViewPager) mView.findViewById(R.id.vp_base_app);
        layoutTop.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        mViewPager.addOnPageChangeListener(this);
        // Created before init, because the album branch needs it.
        photoSelectorDomain = new PhotoSelectorDomain(mAct);
        photoSelectorDomain.setFragment(this);
        // Any exception from init, such as a wrong argument type, closes the fragment instead of
        // showing a broken pager.
        try {
            init(getArguments());
        } catch (Exception e) {
            popToBack();
        }

    }

    public void onClick(View view) {
        // layoutTop is also routed here, but only the back button reacts.
        if (view.getId() == R.id.btn_back_app) {
            popToBack();
        }
    }

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params from XML are not applied.
        mView = inflater.inflate(R.layout.fragment_photopreview,
                null);
        return mView;
    }


    public void onDestroy() {
        // Null if onActivityCreated never ran.
        if (mViewPager != null) {
            mViewPager.clearOnPageChangeListeners();
        }

        super.onDestroy();
    }

    public void onPageScrollStateChanged(int state) {
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void onPageSelected(int position) {
        current = position;
        updatePercent();
    }

    /**
     * A null result is ignored. An empty list binds an empty pager, and the counter shows
     * "current+1/0".
     */
    public void onPhotoLoaded(List<MediaInfo> media) {
        if (media != null) {
            mPhotoPaths = new ArrayList<String>();
            for (MediaInfo entity : media) {
                mPhotoPaths.add(entity.getUrl());
            }
            updatePercent();
            bindData();
        }
    }

    protected void updatePercent() {
        // For example, current 2 with 5 paths shows "3/5". mPhotoPaths must be non-null here.
        tvPercent.setText((current + 1) + "/" + mPhotoPaths.size());
    }

    @Override
    protected String getPageSpmCnt() {
        return "181.9393653.0.0";
    }
}
