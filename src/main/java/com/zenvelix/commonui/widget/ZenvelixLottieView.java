/*
 * Plays Lottie animations through an inner LottieAnimationView that fills this frame and is built
 * from the same XML attributes, and loads animation files by path through a process-wide
 * ResourceManager. setAnimation(String, boolean) records the requested path on the view's tag and
 * applies a soft-cached composition at once when one is still alive. Otherwise it registers the
 * view under that path and loads from assets, or over HTTP into a private lottie directory when
 * downloading is enabled. When a load finishes, every live view registered for that path is
 * notified, but only views whose latest request still names that path receive the composition.
 * Parse and draw failures go to a ZenvelixLottieDowngradeRuler, and this view implements its
 * callbacks to drop to one repeat or to software rendering.
 */
package com.zenvelix.commonui.widget;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.airbnb.lottie.RenderMode;
import com.zenvelix.commonui.widget.fliggylottie.ZenvelixLottieDowngradeRuler;
import com.zenvelix.rseller2.R;
import com.taobao.downloader.Downloader;
import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;
import com.taobao.downloader.request.Param;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ZenvelixLottieView extends FrameLayout implements ZenvelixLottieDowngradeRuler.OnPlayLottieDowngradeListener {
    private static final String TAG = ZenvelixLottieView.class.getSimpleName();
    public LottieAnimationView mLottieAnimationView;

    private OnResourceLoadListener resourceLoadListener;

    /**
     * Created with the view and told about parse errors, draw errors and each playAnimation call.
     */
    private ZenvelixLottieDowngradeRuler downgradeRuler = new ZenvelixLottieDowngradeRuler();

    public ZenvelixLottieView(Context context) {
        super(context);
        initView(null);
    }

    public ZenvelixLottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public ZenvelixLottieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    private void initView(@Nullable AttributeSet attrs) {
        // Passing attrs lets Lottie attributes declared on this view in XML configure the inner
        // view.
        mLottieAnimationView = new LottieAnimationView(getContext(), attrs);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mLottieAnimationView, layoutParams);
        // Parse failures of the inner view are reported as a parse downgrade rather than handled
        // here.
        mLottieAnimationView.setErrorListener(new LottieListener<Throwable>() {
            @Override
            public void onResult(Throwable throwable) {
                if (downgradeRuler != null) {
                    downgradeRuler.monitorParseDowngrade();
                }
            }
        });
    }


    public void addAnimatorListener(Animator.AnimatorListener listener) {
        mLottieAnimationView.addAnimatorListener(listener);
    }

    public void cancelAnimation() {
        mLottieAnimationView.cancelAnimation();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Any throwable from drawing the children is swallowed and reported as a draw downgrade,
        // so that frame is skipped instead of crashing.
        try {
            super.dispatchDraw(canvas);
        } catch (Throwable throwable) {
            if (downgradeRuler != null) {
                downgradeRuler.monitorDrawDowngrade();
            }
        }
    }

    public void loop(boolean loop) {
        mLottieAnimationView.loop(loop);
    }

    @Override
    public void onPlayDowngradeRepeatCount() {
        if (null != mLottieAnimationView) {
            // Limits playback to a repeat count of 1 when the ruler asks for the repeat-count
            // downgrade.
            mLottieAnimationView.setRepeatCount(1);
        }
    }

    @Override
    public void onRenderModeDowngrade() {
        if (null != mLottieAnimationView) {
            // Switches the inner view to software rendering when the ruler asks for the
            // render-mode downgrade.
            mLottieAnimationView.setRenderMode(RenderMode.SOFTWARE);
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Exceptions while restoring saved state are logged and dropped, so the view keeps
        // whatever state it already had.
        try {
            super.onRestoreInstanceState(state);
        } catch (Exception e) {
            UniApi.getLogger().logException(TAG, e);
        }
    }

    public void pauseAnimation() {
        mLottieAnimationView.pauseAnimation();
    }

    public void playAnimation() {
        if (downgradeRuler != null) {
            // The device check runs before each play and receives this view as its callback
            // target, so any downgrade it triggers through those callbacks is set before playback
            // starts.
            downgradeRuler.checkDeviceDowngrade(this);
        }
        mLottieAnimationView.playAnimation();
    }

    public void removeAnimatorListener(Animator.AnimatorListener listener) {
        mLottieAnimationView.removeAnimatorListener(listener);
    }

    public void setAnimation(String resPath, boolean needPlay) {
        // Loading may finish synchronously from the cache or later from an asset or download;
        // needPlay decides whether playback starts once the composition is applied.
        ResourceManager.getInstance().load(this, resPath, needPlay);
    }

    /**
     * One listener per view; ResourceManager calls it for every load outcome on any path this view
     * is registered under.
     */
    public void setOnResourceLoadListener(OnResourceLoadListener listener) {
        resourceLoadListener = listener;
    }

    public void setProgress(float progress) {
        mLottieAnimationView.setProgress(progress);
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        mLottieAnimationView.setScaleType(scaleType);
    }

    public void setSpeed(float speed) {
        mLottieAnimationView.setSpeed(speed);
    }

    public void setAnimation(JSONObject json) {
        // Goes straight to the inner view, so the path recorded on the tag is left unchanged.
        mLottieAnimationView.setAnimation(json);
    }

    public interface OnResourceLoadListener {
        void onLoaded(String resPath);

        void onError(String resPath, String msg);
    }

    /**
     * All state lives in static maps shared by every view, and none of the access is synchronized.
     */
    private static class ResourceManager {
        /**
         * Compositions by path, held softly so memory pressure can clear them; a cleared entry
         * makes load fetch the path again.
         */
        private static final Map<String, SoftReference<LottieComposition>> compositionCache = new HashMap<>();
        /**
         * Views waiting on each path, held softly; a view stays listed after its load completes,
         * so later completions for the same path reach it too.
         */
        private static final Map<String, List<SoftReference<ZenvelixLottieView>>> viewsByPath = new HashMap<>();
        private static ResourceManager instance;
        /**
         * Remote paths are downloaded only when this is true; it starts false, and while it stays
         * false an http or https path takes the invalid-path branch in load.
         */
        private boolean downloadEnabled = false;

        private static ResourceManager getInstance() {
            // Created on first use and reused afterwards.
            if (null == instance) {
                instance = new ResourceManager();
            }
            return instance;
        }

        private List<SoftReference<ZenvelixLottieView>> getViews(String resPath){
            List<SoftReference<ZenvelixLottieView>> result = null;
            if (viewsByPath.containsKey(resPath)) {
                result = viewsByPath.get(resPath);
            }
            return result;
        }

        private void loadAsset(final String resPath) {
            String fileName = resPath.substring(8);
            LottieComposition.Factory.fromAssetFileName(StaticContext.context(), fileName, new OnCompositionLoadedListener() {
                @Override
                public void onCompositionLoaded(LottieComposition composition) {
                    // Caching before notifying means a listener that calls setAnimation again for
                    // this path already hits the cache.
                    compositionCache.put(resPath, new SoftReference<>(composition));
                    notifyLoaded(resPath, composition);
                }
            });
        }

        private void loadFile(final String resPath, final String filePath) {
            FileInputStream is = null;
            try {
                is = new FileInputStream(filePath);
            } catch (FileNotFoundException e) {
                // A missing file is reported to every view registered for the path, not only the
                // one that asked.
                notifyError(resPath, "file not found.");
                return;
            }
            LottieComposition.Factory.fromInputStream(StaticContext.context(), is, new OnCompositionLoadedListener() {
                @Override
                public void onCompositionLoaded(LottieComposition composition) {
                    compositionCache.put(resPath, new SoftReference<>(composition));
                    notifyLoaded(resPath, composition);
                }
            });
        }

        /**
         * onLoaded fires before the composition is applied, and for every live registered view,
         * even one that applyComposition then skips because it has moved on to another path.
         */
        private void notifyLoaded(String resPath, LottieComposition composition) {
            List<SoftReference<ZenvelixLottieView>> views = getViews(resPath);
            if (null == views) {
                return;
            }
            for (SoftReference<ZenvelixLottieView> viewRef : views) {
                if (null == viewRef) {
                    continue;
                }
                ZenvelixLottieView view = viewRef.get();
                if (null != view) {
                    if (null != view.resourceLoadListener) {
                        view.resourceLoadListener.onLoaded(resPath);
                    }
                    applyComposition(view, resPath, composition);
                }
            }
        }

        /**
         * Only listeners are told; the views keep whatever composition they already show.
         */
        private void notifyError(String resPath, String msg) {
            List<SoftReference<ZenvelixLottieView>> views = getViews(resPath);
            if (null == views) {
                return;
            }
            for (SoftReference<ZenvelixLottieView> viewRef : views) {
                if (null == viewRef) {
                    continue;
                }
                ZenvelixLottieView view = viewRef.get();
                if (null != view) {
                    if (null != view.resourceLoadListener) {
                        view.resourceLoadListener.onError(resPath, msg);
                    }
                }
            }
        }

        private static void applyComposition(ZenvelixLottieView view, String resPath, LottieComposition composition) {
            // The tag holds the view's latest request, so a completion for a path the view no
            // longer wants is ignored: after requesting a.json and then b.json, a finished a.json
            // load does not replace b.json on that view.
            if (null == view.getTag(R.id.lottie_res_tag)) {
                return;
            }
            ResItem item = (ResItem) view.getTag(R.id.lottie_res_tag);
            if (TextUtils.isEmpty(item.resPath)) {
                return;
            }
            if (item.resPath.equals(resPath)) {
                view.mLottieAnimationView.setComposition(composition);
                // Rewinds to the first frame so a newly set composition starts from the beginning.
                view.mLottieAnimationView.setProgress(0.0f);
                if (item.needPlay) {
                    view.mLottieAnimationView.playAnimation();
                }
            }
        }

        private void downloadLottie(final String resPath) {
            String fileName = resPath.substring(resPath.lastIndexOf('/') + 1);
            String downloadDir = StaticContext.context().getDir("lottie", Context.MODE_PRIVATE).getAbsolutePath();
            String downloadPath = downloadDir + File.separator + fileName;
            // An already downloaded file is parsed directly, with no network request.
            if (new File(downloadPath).exists()) {
                loadFile(resPath, downloadPath);
                return;
            }
            Param downLoadParam = new Param();
            downLoadParam.bizId = "lottie";
            downLoadParam.fileStorePath = downloadDir;
            downLoadParam.network = 7;
            UniApi.getLogger().d(TAG, "download dir:" + downLoadParam.fileStorePath);

            List<Item> downloadItems = new ArrayList<>();
            downloadItems.add(new com.taobao.downloader.request.Item(resPath));
            DownloadRequest request = new DownloadRequest();
            request.downloadList = downloadItems;
            request.downloadParam = downLoadParam;
            Downloader.getInstance().download(request, new DownloadListener() {
                @Override
                public void onDownloadError(String url, int errCode, String errMsg) {
                    UniApi.getLogger().d(TAG, "download onDownloadError:url:" + url + ",errorCode:" + errCode + ",msg:" + errMsg);
                    // The url handed to the callback is the key looked up in viewsByPath, for
                    // errors here and for the parsed result on finish.
                    notifyError(url, errMsg);
                }

                @Override
                public void onDownloadFinish(String url, String filePath) {
                    UniApi.getLogger().d(TAG, "download onDownloadFinish:url:" + url + ",filePath:" + filePath);
                    // A finished download goes through loadFile, which caches the composition and
                    // notifies views under the url.
                    loadFile(url, filePath);
                }

                @Override
                public void onDownloadProgress(int progress) {
                }

                @Override
                public void onDownloadStateChange(String url, boolean isDownloading) {
                    UniApi.getLogger().d(TAG, "download onDownloadStateChange:url:" + url + ",isDownloading:" + isDownloading);
                }

                @Override
                public void onFinish(boolean isSuccess) {
                    UniApi.getLogger().d(TAG, "download onFinish:allSuccess:" + isSuccess);
                }

                @Override
                public void onNetworkLimit(int netType, Param downloadParam, NetworkLimitCallback networkLimitCallback) {
                }
            });
        }

        private void load(ZenvelixLottieView view, String resPath, boolean needPlay) {
            // Empty or null paths fail at once and leave the tag's previous request in place.
            if (TextUtils.isEmpty(resPath)) {
                if (null != view.resourceLoadListener) {
                    view.resourceLoadListener.onError(resPath, "resource path is empty.");
                }
                return;
            }
            // The tag's ResItem is created once and then updated in place, so it always names this
            // view's most recent request.
            if (null == view.getTag(R.id.lottie_res_tag)) {
                view.setTag(R.id.lottie_res_tag, new ResItem(resPath, needPlay));
            } else {
                ResItem item = (ResItem) view.getTag(R.id.lottie_res_tag);
                item.resPath = resPath;
                item.needPlay = needPlay;
            }
            if (compositionCache.containsKey(resPath)) {
                SoftReference<LottieComposition> compositionRef = compositionCache.get(resPath);
                // A live cached composition is applied synchronously, and the view is not
                // registered for the path.
                if (null != compositionRef.get()) {
                    if (null != view.resourceLoadListener) {
                        view.resourceLoadListener.onLoaded(resPath);
                    }
                    applyComposition(view, resPath, compositionRef.get());
                    return;
                }
            }
            List<SoftReference<ZenvelixLottieView>> views;
            if (!viewsByPath.containsKey(resPath)) {
                views = new ArrayList<>();
                viewsByPath.put(resPath, views);
            } else {
                views = viewsByPath.get(resPath);
                if (null == views) {
                    views = new ArrayList<>();
                }
            }
            boolean isExist = false;
            // Views are compared by identity so the same view is not listed twice for one path;
            // cleared references are skipped, not removed.
            for (SoftReference<ZenvelixLottieView> viewRef : views) {
                if (null == viewRef) {
                    continue;
                }
                ZenvelixLottieView view1 = viewRef.get();
                if (null != view1 && view1 == view) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                views.add(new SoftReference<ZenvelixLottieView>(view));
            }

            // Each uncached request starts its own load, even when one for the same path is
            // already running, and each completion notifies all registered views.
            if (resPath.startsWith("asset://")) {
                loadAsset(resPath);
            } else if (downloadEnabled && (resPath.startsWith("http://") || resPath.startsWith("https://"))) {
                downloadLottie(resPath);
            } else {
                // Invalid paths are reported only to this view, although it has already been
                // registered under the path above.
                if (null != view.resourceLoadListener) {
                    view.resourceLoadListener.onError(resPath, "resource path is invalid.");
                }
            }
        }
    }

    /**
     * Kept on the view's tag as the record of its last requested path and whether to play once
     * that path's composition arrives.
     */
    private static class ResItem {
        String resPath;
        boolean needPlay;

        private ResItem(String resPath, boolean needPlay) {
            this.resPath = resPath;
            this.needPlay = needPlay;
        }
    }

}
