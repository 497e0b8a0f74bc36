/*
 * Full-screen image browser that pages through image URLs taken from the fragment arguments and
 * loads each page through Phenix. onCreate reads the URLs, optional thumbnail URLs and display
 * flags. onViewCreated builds the ViewPager, a slide-in animation and an "n/total" counter. The
 * inner adapter builds each page either as a thumbnail-plus-progress layout or as a bare
 * PhotoView, chosen by fromVacation. mUrls is shared by the adapter, performSave and an optional
 * background thread that rewrites entries; mLoads marks positions already requested so the thread
 * leaves those entries alone.
 */
package com.taobao.trip.commonbusiness.ui;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenvelix.commonui.photobrowser.photoview.PhotoView;
import com.zenvelix.commonui.photobrowser.photoview.PhotoViewAttacher;
import com.zenvelix.commonui.photobrowser.utils.ZenvelixPhotoBrowserSaveUtil;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.zenvelix.rseller2.R;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.commonbusiness.utils.ImageUtil;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.permission.PermissionsHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class ScaleImageFragment extends TripBaseFragment implements PhotoViewAttacher.OnPhotoTapListener {

    /**
     * Chooses the page layout in instantiateItem and how getPrimaryView finds the PhotoView, so
     * both must read the same value.
     */
    private boolean fromVacation = false;

    /**
     * Only when true is the long-press save handler attached to each page.
     */
    private boolean canSave = false;

    /**
     * Passed to every PhotoViewAttacher; when true, onCreate also starts rewriting URLs through
     * ImageUtil.getBaseSizePath.
     */
    private boolean isWrapWidth = false;

    private View mView;

    private String mUrls[];

    /**
     * May be null or shorter than mUrls; positions without an entry use the placeholder branch
     * with no thumbnail.
     */
    private String[] mThumbnailUrls;

    /**
     * Entry slide offset: the pager starts 2 * mTop pixels above its place, so mTop = 100 slides
     * in from 200 px up.
     */
    private int mTop;

    private static final String TAG = ScaleImageFragment.class.getSimpleName();
    // positions whose full image has already been requested
    private SparseBooleanArray mLoads = new SparseBooleanArray();

    private ViewPager mViewPager;
    private int selectedPosition;
    private ViewPagerAdapter mAdapter;
    private TextView mCountTv;
    private String mPageName;

    /**
     * Falls back to the fixed page name when the "pageName" argument is missing or empty.
     */
    @Override
    protected String getPageName() {
        if (!TextUtils.isEmpty(mPageName)) {
            return mPageName;
        }
        return "commbiz_scale_image";
    }

    @Override
    protected String getPageSpmCnt() {
        return "181.9505567.0.0";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments must be present. A missing "anima_start" gives 0, so the pager does not slide.
        mTop = bundle.getInt("anima_start");
        mUrls = (String[]) bundle.get("urls");
        mThumbnailUrls = (String[]) bundle.get("thumb_urls");
        fromVacation = bundle.getBoolean("from_vacation");
        canSave = bundle.getBoolean("cansave", false);
        isWrapWidth = bundle.getBoolean("wrapscreenwidth", false);
        // A missing argument gives 0, so the first image is shown.
        selectedPosition = bundle.getInt("selected_position");
        mPageName = bundle.getString("pageName");
        // In wrap-width mode each URL is resolved off the main thread. The selected position goes
        // first because it is the page built first. A position is rewritten only if mLoads shows
        // it has not been requested yet, since a page already built has loaded the old URL.
        if (isWrapWidth) {
            new Thread() {
                @Override
                public void run() {
                    // An empty URL at the selected position skips the whole rewrite, including
                    // every other position.
                    if (!StringUtils.isEmpty(mUrls[selectedPosition])) {
                        String s = ImageUtil.getBaseSizePath(mAct, mUrls[selectedPosition]);
                        if (!mLoads.get(selectedPosition)) {
                            mUrls[selectedPosition] = s;
                        }
                        Log.d(TAG, "get width and size from server!" + selectedPosition);
                        for (int i = 0; i < mUrls.length; i++) {
                            if (i != selectedPosition) {
                                if (!StringUtils.isEmpty(mUrls[i])) {
                                    String url = ImageUtil.getBaseSizePath(mAct, mUrls[i]);
                                    if (!mLoads.get(i)) {
                                        mUrls[i] = url;
                                    }
                                }

                                Log.d(TAG, "get width and size from server!" + i);
                            }
                        }
                    }
                }
            }.start();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.detail_image_fragment, container, false);
        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
    }

    /**
     * Any tap on a photo closes the browser.
     */
    @Override
    public void onPhotoTap(View view, float x, float y) {
        popToBack();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCountTv = (TextView) mView.findViewById(R.id.vacation_info_count);

        if (mUrls != null) {
            mViewPager = (ViewPager) mView.findViewById(R.id.vacation_viewpager);
            mAdapter = new ViewPagerAdapter(mAct);
            mViewPager.setAdapter(mAdapter);
            // The adapter is set first so the pager has items to select. The page listener is
            // attached only afterwards, so this initial selection does not update the counter.
            mViewPager.setCurrentItem(selectedPosition);
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // When a swipe starts on a zoomed page, its zoom is reset to 1 without
                    // animation. This relies on setPrimaryItem having stored the current page.
                    PhotoView view = mAdapter.getPrimaryView();
                    if (view != null && view.getScale() > 1.0F) {
                        view.setScale(1.0F, false);
                    }
                }

                @Override
                public void onPageSelected(int position) {
                    // The counter is 1-based: position 2 of 5 URLs shows "3/5".
                    mCountTv.setText((position + 1) + "/" + mUrls.length);
                }
            });

            // Vertical slide from -2 * mTop to 0 over 350 ms.
            TranslateAnimation animation = new TranslateAnimation(0, 0, -mTop * 2, 0);
            animation.setDuration(350);
            mViewPager.setAnimation(animation);
            animation.start();
        }
        // Sets the initial counter here, because the listener missed the initial setCurrentItem.
        if (mUrls != null && mUrls.length > 0) {
            mCountTv.setText((selectedPosition + 1) + "/" + mUrls.length);
        }
    }

    /**
     * Builds one page per entry of mUrls and remembers the current page so its zoom can be reset
     * while swiping.
     */
    public class ViewPagerAdapter extends PagerAdapter {

        LayoutInflater mLayoutInflater;
        /**
         * Set by setPrimaryItem; it stays null until the pager has chosen a primary page.
         */
        View mCurrentView;

        public ViewPagerAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mUrls != null ? mUrls.length : 0;
        }


        @Override
        public void startUpdate(View container) {
        }

        /**
         * The page starts with the thumbnail and progress views visible and the PhotoView
         * invisible. When the full image arrives, the thumbnail and progress views are hidden and
         * the photo fades in with a scale animation.
         */
        private Object createVacationItemView(ViewGroup container, int position) {
            View view = mLayoutInflater.inflate(R.layout.item_browse_image, null);
            final PhotoView photoView = (PhotoView) view.findViewById(R.id.photo_view);
            photoView.setVisibility(View.INVISIBLE);

            final ZenvelixImageView thumbView = (ZenvelixImageView) view.findViewById(R.id.thumb_view);
            final View progressView = view.findViewById(R.id.progress_view);
            thumbView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.VISIBLE);

            PhotoViewAttacher attacher = photoView.getAttacher();
            if (attacher != null) {
                attacher.setWrapWidth(isWrapWidth);
                attacher.setOnPhotoTapListener(ScaleImageFragment.this);
                // Long-press flow: a confirm dialog, then a storage permission check. performSave
                // runs at once if the permission is held, or after it is granted.
                if (canSave) {
                    attacher.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            showAlertDialog("", "保存图片", "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (PermissionsHelper.hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                        performSave();
                                    } else {
                                        PermissionsHelper.requestPermissions(getContext(), "当您保存图片时需要SD卡权限", new PermissionsHelper.PermissionCallbacks() {
                                            @Override
                                            public void onPermissionsGranted(int requestCode, List<String> perms) {
                                                // Saves only when the grant list holds exactly one
                                                // entry, matching the single permission requested.
                                                if (perms != null && perms.size() == 1) {
                                                    performSave();
                                                }
                                            }

                                            @Override
                                            public void onPermissionsDenied(int requestCode, List<String> perms) {
                                                UIHelper.showToast(StaticContext.context(), "保存失败，请检查是否有读写sd卡权限!", Toast.LENGTH_SHORT);
                                            }
                                        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                    }
                                }
                            }, "取消", null);
                            return true;
                        }
                    });
                }
            }
            // Marks the position as requested before loading, so from here on the background URL
            // rewrite leaves this entry alone.
            String url = mUrls[position];
            if (!mLoads.get(position)) {
                mLoads.put(position, true);
            }

            if (!StringUtils.isEmpty(url) && !url.startsWith("http")) {
                url = "file://" + url;
            }

            String thumUrl = null;
            // Bounds check, so a shorter thumbnail array never throws.
            if (mThumbnailUrls != null && position < mThumbnailUrls.length) {
                thumUrl = mThumbnailUrls[position];
            }


            // With a thumbnail, it is shown at once while the full image loads. Each callback
            // first checks that the fragment is still attached, because loads can finish after the
            // user has left. A failed load only hides the thumbnail and progress views.
            if (thumUrl != null) {
                if (!StringUtils.isEmpty(thumUrl) && !thumUrl.startsWith("http")) {
                    thumUrl = "file://" + thumUrl;
                }
                thumbView.setErrorImageResId(R.drawable.commonbiz_bg_product_pic_default);
                thumbView.setPlaceHoldImageResId(R.drawable.commonbiz_bg_product_pic_default);
                thumbView.setImageUrl(thumUrl);

                Phenix.instance().load(url).succListener(new IPhenixListener<SuccPhenixEvent>() {
                    @Override
                    public boolean onHappen(SuccPhenixEvent event) {
                        if (mAct == null || isRemoving() || isDetached()) {
                            return true;
                        }
                        if (event != null && event.getDrawable() != null) {
                            thumbView.setVisibility(View.GONE);
                            progressView.setVisibility(View.GONE);
                            photoView.setImageBitmap(event.getDrawable().getBitmap());
                            if (mAct != null) {
                                photoView.startAnimation(AnimationUtils.loadAnimation(mAct, R.anim.commonbiz_scale_in));
                            }
                            photoView.setVisibility(View.VISIBLE);
                        }
                        return true;
                    }
                }).failListener(new IPhenixListener<FailPhenixEvent>() {
                    @Override
                    public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                        if (mAct == null || isRemoving() || isDetached()) {
                            return true;
                        }
                        thumbView.setVisibility(View.GONE);
                        progressView.setVisibility(View.GONE);
                        return true;
                    }
                }).fetch();
            } else {
                // Without a thumbnail, the image loads straight into the PhotoView with a
                // placeholder drawable.
                Phenix.instance().load(url).placeholder(R.drawable.commonbiz_bg_product_pic_default).succListener(new IPhenixListener<SuccPhenixEvent>() {
                    @Override
                    public boolean onHappen(SuccPhenixEvent event) {
                        if (event != null && event.getDrawable() != null) {
                            photoView.setImageBitmap(event.getDrawable().getBitmap());
                        }
                        return true;
                    }
                }).fetch();
            }

            ((ViewPager) container).addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }


        /**
         * Bare PhotoView page with the same tap and long-press wiring, added at wrap-content size.
         */
        private Object createPhotoView(ViewGroup container, int position) {
            final PhotoView photoView = new PhotoView(mAct);
            PhotoViewAttacher attacher = photoView.getAttacher();
            if (attacher != null) {
                attacher.setWrapWidth(isWrapWidth);
                attacher.setOnPhotoTapListener(ScaleImageFragment.this);
                if (canSave) {
                    attacher.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            showAlertDialog("", "保存图片", "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (PermissionsHelper.hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                        performSave();
                                    } else {
                                        PermissionsHelper.requestPermissions(getContext(), "当您保存图片时需要SD卡权限", new PermissionsHelper.PermissionCallbacks() {

                                            @Override
                                            public void onPermissionsGranted(int requestCode, List<String> perms) {
                                                if (perms != null && perms.size() == 1) {
                                                    performSave();
                                                }
                                            }

                                            @Override
                                            public void onPermissionsDenied(int requestCode, List<String> perms) {
                                                UIHelper.showToast(StaticContext.context(), "保存失败，请检查是否有读写sd卡权限!", Toast.LENGTH_SHORT);
                                            }
                                        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                    }
                                }
                            }, "取消", null);
                            return true;
                        }
                    });
                }
            }
            // Same local-path rule as the vacation layout, but nothing is recorded in mLoads.
            String url = mUrls[position];
            if (!StringUtils.isEmpty(url) && !url.startsWith("http")) {
                url = "file://" + url;
            }

            Phenix.instance().load(url).placeholder(R.drawable.commonbiz_bg_product_pic_default).succListener(new IPhenixListener<SuccPhenixEvent>() {
                @Override
                public boolean onHappen(SuccPhenixEvent event) {
                    if (event != null && event.getDrawable() != null) {
                        photoView.setImageBitmap(event.getDrawable().getBitmap());
                    }
                    return true;
                }
            }).fetch();
            ((ViewPager) container).addView(photoView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            return photoView;
        }

        /**
         * Both builders return the root view they added, which isViewFromObject and destroyItem
         * rely on.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (fromVacation) {
                return createVacationItemView(container, position);
            }
            return createPhotoView(container, position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes every page rebuild whenever the data set changes.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Stores the page that getPrimaryView later reads.
            mCurrentView = (View) object;
        }

        public PhotoView getPrimaryView() {
            // In the vacation layout the PhotoView is nested inside the page; otherwise the page
            // itself is the PhotoView.
            if (fromVacation) {
                return (PhotoView) mCurrentView.findViewById(R.id.photo_view);
            } else {
                return (PhotoView) mCurrentView;
            }
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, so restoreState has nothing to apply.
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }
    }

    private void performSave() {
        String url = mUrls[mViewPager.getCurrentItem()];
        if (StringUtils.isEmpty(url)) {
            return;
        }
        String segments[] = url.split("/");
        if (segments.length < 2) {
            return;
        }
        String lastSegment = segments[segments.length - 1];
        String[] nameParts = lastSegment.split("\\.");
        final String fileName = nameParts.length < 2 ? lastSegment + ".jpg" : nameParts[nameParts.length - 2] + ".jpg";
        if (!StringUtils.isEmpty(url) && !url.startsWith("http")) {
            url = "file://" + url;
        }
        // The image is fetched again through Phenix, and the bitmap from the success event is what
        // gets written.
        Phenix.instance().load(url).succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent event) {
                if (mAct == null || isRemoving() || isDetached()) {
                    return true;
                }
                if (event == null || event.getDrawable() == null) {
                    return true;
                }
                try {
                    // Writes to the public Pictures directory, creating it if it is missing.
                    File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    if (!dir.exists() || !dir.isDirectory()) {
                        dir.mkdir();
                    }

                    Bitmap bitmap = event.getDrawable().getBitmap();
                    // The target file name comes from ZenvelixPhotoBrowserSaveUtil.freeFile for
                    // that directory and name.
                    File file = ZenvelixPhotoBrowserSaveUtil.freeFile(dir, fileName);
                    file.createNewFile();
                    FileOutputStream out = new FileOutputStream(file);
                    // Quality is 100 unless both sides exceed 2400 px: 3000x2500 saves at 80,
                    // while 3000x2000 stays at 100.
                    int q = 100;
                    if (bitmap.getWidth() > 2400 && bitmap.getHeight() > 2400) {
                        q = 80;
                    }
                    bitmap.compress(Bitmap.CompressFormat.JPEG, q, out);
                    out.flush();
                    out.close();
                    // The media scan lets gallery apps list the new file.
                    MediaScannerConnection.scanFile(StaticContext.context(), new String[]{file.getPath()}, null, null);
                    UIHelper.showToast(StaticContext.context(), "保存成功!", Toast.LENGTH_SHORT);
                } catch (Exception e) {
                    Log.w("StackTrace", e);
                }

                return true;
            }
        }).fetch();
    }
}
