/*
 * Hosts a Lottie animation view that fills the frame, and loads its animation by path through one
 * resource manager shared across the process. setAnimation stores the path and the autoPlay flag
 * in a view tag. It then either applies a cached composition at once, or registers the view under
 * that path and starts an asset load, or a download when downloads are enabled. When a load
 * finishes, each live view registered for that path is notified. A view receives the composition
 * only if its tag still names that path, so a view pointed elsewhere in the meantime is left
 * alone. The other public methods forward to the inner view.
 */
package mivevan.android.uikit.lottieview;

import android.animation.Animator;
import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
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

/**
 * Description： Lottie View 封装
 */
public class ZenvelixLottieView extends FrameLayout {

    private static final String TAG = ZenvelixLottieView.class.getSimpleName();
    /**
     * The inner view that draws the animation; initAnimationView creates it and adds it as a child
     * that fills this frame.
     */
    private LottieAnimationView animationView;
    /**
     * May be null; the manager then skips the notices but still applies the composition.
     */
    private OnResourceLoadListener resourceLoadListener;

    /**
     * onLoaded fires before the composition is applied. onError gets the path as it was given,
     * which may be null or empty.
     */
    public interface OnResourceLoadListener {
        void onLoaded(String url);
        void onError(String url, String msg);
    }

    /**
     * A mutable record kept in the resourceTag view tag. load updates it in place, so the latest
     * setAnimation call decides what an older finished load may apply.
     */
    private static class ResItem {
        String url;
        boolean autoPlay;

        private ResItem(String url, boolean autoPlay) {
            this.url = url;
            this.autoPlay = autoPlay;
        }
    }

    /**
     * Static maps make the cache and the view registry shared by all instances. Soft references
     * let the GC clear compositions and views under memory pressure.
     */
    private static class ResourceManager {

        /**
         * Keyed by the exact path string. An entry whose reference has been cleared counts as a
         * miss and triggers a fresh load.
         */
        private static final Map<String, SoftReference<LottieComposition>> compositionCache = new HashMap<>();

        /**
         * Views waiting on each path. Entries are only ever added; cleared references are skipped
         * when notifying.
         */
        private static final Map<String, List<SoftReference<ZenvelixLottieView>>> viewRefsByUrl = new HashMap<>();

        /**
         * Gates the http and https branch of load; while it is false, such paths are reported as
         * invalid.
         */
        private boolean downloadEnabled = false;

        private static ResourceManager instance;

        private static ResourceManager getInstance() {
            if(instance == null) {
                instance = new ResourceManager();
            }

            return instance;
        }

        private void download3(final String url) {

            String name = url.substring(url.lastIndexOf('/') + 1);
            String dir = StaticContext.getContext().getDir("lottie", Context.MODE_PRIVATE).getAbsolutePath();
            String path = dir + File.separator + name;

            File file = new File(path);
            if (file.exists()) {

                loadFile(url, path);

            } else {
                Param param = new Param();
                param.bizId = "lottie";
                param.fileStorePath = dir;
                param.network = 7;

                UniApi.getLogger().d(TAG, "download dir:" + param.fileStorePath);
                List<Item> urlList = new ArrayList<>();
                urlList.add(new Item(url));

                DownloadRequest request = new DownloadRequest();
                request.downloadList = urlList;
                request.downloadParam = param;
                // Completion goes to loadFile and errors go to notifyError, both keyed by the URL
                // the downloader reports. That URL must equal the registered path for any view to
                // be found.
                Downloader.getInstance().download(request, new DownloadListener() {

                    @Override
                    public void onNetworkLimit(int i, Param param1, NetworkLimitCallback networkLimitCallback) {

                    }

                    @Override
                    public void onDownloadError(String url, int error, String msg) {
                        UniApi.getLogger().d(TAG, "download onDownloadError:url:" + url + ",errorCode:" + error + ",msg:" + msg);
                        notifyError(url, msg);
                    }

                    @Override
                    public void onDownloadProgress(int progress) {

                    }

                    @Override
                    public void onDownloadFinish(String url, String absolutePath) {
                        UniApi.getLogger().d(TAG, "download onDownloadFinish:url:" + url + ",filePath:" + absolutePath);
                        loadFile(url, absolutePath);
                    }

                    @Override
                    public void onDownloadStateChange(String url, boolean isDownloading) {
                        UniApi.getLogger().d(TAG, "download onDownloadStateChange:url:" + url + ",isDownloading:" + isDownloading);
                    }

                    @Override
                    public void onFinish(boolean allSuccess) {
                        UniApi.getLogger().d(TAG, "download onFinish:allSuccess:" + allSuccess);
                    }
                });

            }

        }

        /**
         * Returns null when no view has ever registered for the url; the notify methods treat that
         * as nobody to tell.
         */
        private List<SoftReference<ZenvelixLottieView>> getViewRefs(String url) {
            if(viewRefsByUrl.containsKey(url)) {
                return viewRefsByUrl.get(url);
            }

            return null;
        }

        private void loadAsset(final String resourcePath) {

            final String name = resourcePath.substring(8); //删除 asset://
            final String url = resourcePath;

            LottieComposition.Factory.fromAssetFileName(StaticContext.getContext(), name, new OnCompositionLoadedListener() {

                @Override
                public void onCompositionLoaded(LottieComposition composition) {

                    // Cached before notifying, so a listener that calls setAnimation again with
                    // the same path hits the cache.
                    compositionCache.put(url, new SoftReference<>(composition));

                    notifyLoaded(url, composition);
                }
            });
        }

        /**
         * A missing file is reported to every registered view as "file not found." and nothing is
         * cached.
         */
        private void loadFile(final String url, final String localPath) {
            FileInputStream fs;
            try {
                fs = new FileInputStream(localPath);

            } catch (FileNotFoundException e) {
                notifyError(url, "file not found.");
                return;
            }

            LottieComposition.Factory.fromInputStream(fs, new OnCompositionLoadedListener() {
                @Override
                public void onCompositionLoaded(LottieComposition composition) {
                    compositionCache.put(url, new SoftReference<>(composition));

                    notifyLoaded(url, composition);
                }
            });
        }

        /**
         * Views stay registered after an error, so a later successful load of the same path still
         * reaches them.
         */
        private void notifyError(String url, String msg) {
            List<SoftReference<ZenvelixLottieView>> viewRefs = getViewRefs(url);
            if(viewRefs != null) {
                for(SoftReference<ZenvelixLottieView> ref : viewRefs) {
                    if(ref != null) {
                        ZenvelixLottieView animationView = ref.get();
                        if (animationView == null) {
                            continue;
                        }

                        if(animationView.resourceLoadListener != null) {
                            animationView.resourceLoadListener.onError(url, msg);
                        }
                    }
                }
            }
        }

        /**
         * For each live view, onLoaded runs before the composition is applied.
         */
        private void notifyLoaded(String url, LottieComposition composition) {
            List<SoftReference<ZenvelixLottieView>> viewRefs = getViewRefs(url);
            if(viewRefs != null) {
                for(SoftReference<ZenvelixLottieView> ref : viewRefs) {
                    if(ref != null) {
                        ZenvelixLottieView animationView = ref.get();
                        if (animationView == null) {
                            continue;
                        }

                        if(animationView.resourceLoadListener != null) {
                            animationView.resourceLoadListener.onLoaded(url);
                        }

                        applyComposition(animationView, url, composition);
                    }
                }
            }
        }

        /**
         * Applies only while the view's tag still names this url. For example, a view switched
         * from a.json to b.json before a.json finished stays on b.json. Progress resets to 0, and
         * playback starts only if autoPlay was requested.
         */
        private static void applyComposition(ZenvelixLottieView animationView, String url, LottieComposition composition) {
            if (animationView.getTag(R.id.resourceTag) != null) {
                ResItem item = (ResItem) animationView.getTag(R.id.resourceTag);
                if (!TextUtils.isEmpty(item.url) && item.url.equals(url)) {

                    animationView.animationView.setComposition(composition);
                    animationView.animationView.setProgress(0);
                    if (item.autoPlay) {
                        animationView.animationView.playAnimation();
                    }
                }
            }
        }

        /**
         * The tag is set before any load, so applyComposition can match it. The view is registered
         * before the load starts, so a completion that arrives at once still finds it.
         */
        private void load(ZenvelixLottieView animationView, String resourcePath, boolean autoPlay) {
            // An empty path leaves the tag unchanged and is reported only to this view.
            if (TextUtils.isEmpty(resourcePath)) {
                if (animationView.resourceLoadListener != null) {
                    animationView.resourceLoadListener.onError(resourcePath, "resource path is empty.");
                }
                return;
            }

            if (animationView.getTag(R.id.resourceTag) == null) {
                animationView.setTag(R.id.resourceTag, new ResItem(resourcePath, autoPlay));
            } else {
                // Overwriting the shared record makes any older pending load stop matching this
                // view.
                ResItem ri = (ResItem) animationView.getTag(R.id.resourceTag);
                ri.url = resourcePath;
                ri.autoPlay = autoPlay;
            }

            //直接加载完成后显示
            if (compositionCache.containsKey(resourcePath)) {
                SoftReference<LottieComposition> ref = compositionCache.get(resourcePath);
                // On a hit, the composition is applied synchronously and registration is skipped.
                // A cleared reference falls through to a reload.
                if (ref.get() != null) {
                    if (animationView.resourceLoadListener != null) {
                        animationView.resourceLoadListener.onLoaded(resourcePath);
                    }
                    applyComposition(animationView, resourcePath, ref.get());
                    return;
                }
            }

            List<SoftReference<ZenvelixLottieView>> rvs = null;
            if(!viewRefsByUrl.containsKey(resourcePath)) {
                rvs = new ArrayList<>();
                viewRefsByUrl.put(resourcePath, rvs);
            } else {
                rvs = viewRefsByUrl.get(resourcePath);
                if(rvs == null) {
                    rvs = new ArrayList<>();
                }
            }

            // Registration is deduplicated by identity, so repeated calls with the same path add
            // the view once.
            boolean hasAdded = false;
            for(SoftReference<ZenvelixLottieView> ref : rvs) {
                if (ref == null) {
                    continue;
                }

                ZenvelixLottieView ltv = ref.get();
                if(ltv != null && ltv == animationView) {
                    hasAdded = true;
                    break;
                }
            }

            if(!hasAdded) {
                rvs.add(new SoftReference<>(animationView));
            }

            if (resourcePath.startsWith("asset://")) {
                loadAsset(resourcePath);
            } else if(downloadEnabled && (resourcePath.startsWith("http://") || resourcePath.startsWith("https://"))) {
                download3(resourcePath);
            } else {
                if (animationView.resourceLoadListener != null) {
                    animationView.resourceLoadListener.onError(resourcePath, "resource path is invalid.");
                }
            }
        }
    }

    public ZenvelixLottieView(Context context) {
        super(context);
        initAnimationView(null);
    }

    public ZenvelixLottieView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAnimationView(attrs);
    }

    public ZenvelixLottieView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimationView(attrs);
    }

    private void initAnimationView(@Nullable AttributeSet attrs) {
        // The attrs are passed on, so Lottie attributes declared on this view configure the inner
        // view.
        animationView = new LottieAnimationView(getContext(), attrs);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(animationView, lp);
    }

    public void addAnimatorListener(Animator.AnimatorListener listener) {
        animationView.addAnimatorListener(listener);
    }

    public void cancelAnimation() {
        animationView.cancelAnimation();
    }

    public void loop(boolean loop) {
        animationView.loop(loop);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // An Exception while restoring saved state is logged and dropped.
        try {
            super.onRestoreInstanceState(state);
        } catch (Exception e) {
            UniApi.getLogger().error(TAG, e);
        }
    }

    public void pauseAnimation() {
        animationView.pauseAnimation();
    }

    public void playAnimation() {
        animationView.playAnimation();
    }

    public void removeAnimatorListener(Animator.AnimatorListener listener) {
        animationView.removeAnimatorListener(listener);
    }

    public void setAnimation(String resourcePath, boolean autoPlay) {
        // On a cache hit, the listener and the apply run before this call returns; otherwise they
        // run when the load completes.
        ResourceManager.getInstance().load(this, resourcePath, autoPlay);
    }

    public void setOnResourceLoadListener(OnResourceLoadListener listener) {
        // Set this before setAnimation to receive the synchronous onLoaded that a cache hit fires.
        resourceLoadListener = listener;
    }
}
