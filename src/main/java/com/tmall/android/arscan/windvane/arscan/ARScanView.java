/*
 * Draws a viewfinder with an animated scan line over the camera preview and runs cloud recognition
 * on the area around that viewfinder. The constructor registers a preview-frame listener on the
 * context's camera. The listener crops each frame to the viewfinder enlarged by a quarter and
 * hands it to the decoder. The decoder's result callback ends the scan and reports to the
 * ScanListener. startScan reads its options from a uri, arms a main-thread timeout and starts the
 * decoder. stopScan, pause, close and destory each undo part of that. The scanning flag decides
 * whether a result is delivered and whether resume restarts the decoder.
 */
package com.tmall.android.arscan.windvane.arscan;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tmall.android.arscan.ARCloudDecoder;
import com.tmall.android.arscan.ARCloudParameter;
import com.tmall.android.arscan.ARScanUtil;
import com.tmall.android.arscan.R;
import com.tmall.android.arscan.TMYUVImageUtil;
import com.tmall.android.arscan.datatype.ARCloudResult;
import com.tmall.android.arscan.windvane.WVARContext;
import com.tmall.wireless.ar.camera.TMARCamera;

import org.json.JSONObject;

/**
 * 游离态WindVane下的识图主要View
 */
public class ARScanView extends RelativeLayout {
  public interface ScanListener {
    /**
     * 识别正常获取
     * @param result 识别的结果
     */
    public void onSuccess(JSONObject result);

    /**
     * 超时
     */
    public void onTimeout();

    /**
     * 识别取消
     */
    public void onCancelled();
  }

  // ============================= ++ Constant. ~.~ ================================
  final float DEFAULT_FRAME_WIDTH_RELATIVE_TO_PREVIEW = 0.7f; // 默认取景框尺寸
  /**
   * Height is derived as width times this ratio, so the default viewfinder is taller than it is
   * wide.
   */
  final float DEFAULT_FRAME_ASPECT_RATIO = ((float) 4) / 3; // 默认取景框宽高比

  // ============================= ++ ivar. ~.~ ====================================
  // AR环境
  private WVARContext arContext;

  // 子视图
  private ImageView scanLine;
  private ImageView frame;

  // 数据
  private ARCloudDecoder decoder; // 云端识别decoder
  /**
   * Set true by startScan and set false on a result, a timeout or stopScan. A result that arrives
   * while this is false is not passed to the listener.
   */
  private boolean scanning = false; // 是否正在检测
  private long timeout; // 超时时间
  private Handler handler; // 主线程handler
  private TranslateAnimation scanAnimation;
  /**
   * Most recent raw preview frame, used by buildScreenShot. It stays null until the camera
   * delivers a frame.
   */
  private byte[] lastFrame;

  // 扫描结果监听
  private ScanListener scanListener;

  /**
   * 构造函数，支持在代码中创建该对象
   * @param context 上下文
   * @param arContext AR环境
   */
  public ARScanView(Context context, WVARContext arContext) {
    super(context);
    this.arContext = arContext;
    initViews();
  }

  /**
   * 初始化控件
   */
  private void initViews() {
    // Inflates with the application context. getContext() must be an Activity or the cast throws.
    RelativeLayout.inflate(((Activity) getContext()).getApplication(), R.layout.ar_scan_view, this);
    frame = (ImageView) findViewById(R.id.scan_frame);
    scanLine = (ImageView) findViewById(R.id.scan_line);
    decoder = new ARCloudDecoder(getContext());
    // Runs for every preview frame whether or not scanning is true, and needs the context's view
    // holder to be set already.
    arContext.getCamera().addPreviewFrameListener(new TMARCamera.PreviewFrameListener() {
      @Override
      public void onFrame(byte[] frameData, int width, int height) {
        lastFrame = frameData;
        int cropWidth = frame.getWidth();
        int cropHeight = frame.getHeight();
        android.graphics.Rect frameRect = new Rect();
        // The corner comes from the frame's parent, as that parent's offset inside its own parent,
        // not from the frame itself.
        frameRect.left = ((ViewGroup) frame.getParent()).getLeft();
        frameRect.top = ((ViewGroup) frame.getParent()).getTop();
        frameRect.right = frameRect.left + cropWidth;
        frameRect.bottom = frameRect.top + cropHeight;

        // 暂时取框*1.25部分图片进行识别
        float outScale = 0.25f;
        // The cast happens before the division. For a 756x1008 frame: deltaLeft = 189/2 = 94 and
        // deltaTop = 252/2 = 126, so each side grows by those amounts.
        int deltaLeft = (int) (cropWidth * outScale) / 2;
        int deltaTop = (int) (cropHeight * outScale) / 2;
        int outLeft = frameRect.left - deltaLeft;
        int outTop = frameRect.top - deltaTop;
        int outRight = frameRect.left + cropWidth + deltaLeft;
        int outBottom = frameRect.top + cropHeight + deltaTop;
        frameRect.set(outLeft, outTop, outRight, outBottom);

        // Moves the enlarged rect from this view's coordinates into camera-view coordinates. After
        // growing, the rect can have negative edges.
        frameRect.offset(-arContext.getViewHolder().getCameraLeft(), -arContext.getViewHolder().getCameraTop());

        // Passes the raw frame size and the displayed camera size together with the rect, which is
        // measured in display pixels.
        decoder.decode(frameData, width, height, arContext.getViewHolder().getCameraWidth(),
            arContext.getViewHolder().getCameraHeight(), frameRect);
      }
    });
    decoder.setCallback(new ARCloudDecoder.SimpleDecodeCallback() {
      @Override
      public void onResult(ARCloudResult result) {
        resetViews();
        if (decoder != null) {
          decoder.stop();
        }
        // At most one result reaches the listener per startScan, because scanning is cleared right
        // after this check.
        if (scanListener != null && scanning && result.json != null) {
          scanListener.onSuccess(result.json);
        }
        scanning = false;
        if (handler != null) {
          // Cancels the pending timeout so onTimeout cannot follow a success.
          handler.removeCallbacksAndMessages(null);
        }
      }
    });
  }

  /**
   * 调整取景框尺寸，相对于屏幕宽度按比例缩小
   * @param relativeWidth 相对于预览的宽度比例
   * @param aspectRatio 取景框宽高比
   */
  private void applyFrameSize(float relativeWidth, float aspectRatio) {
    // With a 1080px-wide display and the defaults: width = 1080*0.7 = 756 and height =
    // (int)(756*4/3) = 1008.
    int scanWidth =
        (int) (getContext().getResources().getDisplayMetrics().widthPixels * relativeWidth);
    // 高度由宽度和比例决定
    int scanHeight = (int) (scanWidth * aspectRatio);
    // 调整取景框的尺寸
    RelativeLayout.LayoutParams frameParams = (RelativeLayout.LayoutParams) frame.getLayoutParams();
    frameParams.width = scanWidth;
    frameParams.height = scanHeight;
    frame.setLayoutParams(frameParams);
    // 调整扫描线的尺寸
    RelativeLayout.LayoutParams scanLineParams =
        (RelativeLayout.LayoutParams) scanLine.getLayoutParams();
    // The scan line is 8dp smaller than the frame in each dimension. At density 3 that is 24px,
    // giving 732x984 for a 756x1008 frame.
    scanLineParams.width = scanWidth - (int) (8 * getContext().getResources().getDisplayMetrics().density) ;
    scanLineParams.height = scanHeight - (int) (8 * getContext().getResources().getDisplayMetrics().density);
    scanLine.setLayoutParams(scanLineParams);
  }

  /**
   * 通过预览帧来获得当前帧截图
   * @return 当前帧的bitmap；没有预览帧时返回null
   */
  public Bitmap buildScreenShot() {
    // Converts the last YUV frame at the camera's preview size, scaled to the on-screen camera
    // view size.
    if (lastFrame == null) return null;
    return TMYUVImageUtil.yuvToScaledBitmap(lastFrame, arContext.getCamera().getPreviewWidth(), arContext.getCamera().getPreviewHeight(),
        arContext.getViewHolder().getCameraWidth(), arContext.getViewHolder().getCameraHeight());
  }

  /**
   * 关闭取景界面前调用
   */
  public void close() {
    decoder.stop();
    resetViews();
  }

  /**
   * 销毁本view时调用
   */
  public void destory() {
    // Must be the last call on the view. Afterwards frame and scanLine are null, so a later close,
    // stopScan, pause or startScan throws NullPointerException.
    close();
    if (decoder != null) {
      decoder.release();
    }
    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
      handler = null;
    }
    scanLine = null;
    frame = null;
    scanAnimation = null;
    scanListener = null;
  }

  /**
   * 暂停检测时调用
   */
  public void pause() {
    // Reports cancellation only when the decoder was running, and does so before stopping it.
    // scanning stays true, so resume restarts the decoder.
    if (scanListener != null && decoder.isRunning()) {
      scanListener.onCancelled();
    }
    if (decoder != null) {
      decoder.stop();
    }
    resetViews();
  }

  /**
   * 恢复检测时调用
   */
  public void resume() {
    // pause does not cancel the timeout, so it may already have fired and cleared scanning, in
    // which case nothing restarts.
    if (scanning && decoder != null) {
      decoder.start();
    }
  }

  /**
   * 设置扫描结果监听对象
   * @param scanListener
   */
  public void setScanListener(ScanListener scanListener) {
    this.scanListener = scanListener;
  }

  // ============================= ++ main. ~.~ =====================================
  /**
   * 开始检测
   * @param uri 参数
   */
  public void startScan(Uri uri) {
    if (uri.getBooleanQueryParameter("hideFrame", false)) {
      // 不绘制预览框和扫描线
      scanLine.setVisibility(View.GONE);
      scanLine.clearAnimation();
      frame.setVisibility(View.INVISIBLE);
    } else {
      // 预览框和扫描线显示
      scanLine.setVisibility(View.VISIBLE);
      frame.setVisibility(View.VISIBLE);
      // 上下平移动画
      scanAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
          Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1.0f,
          Animation.RELATIVE_TO_SELF, 2.3333335f);
      scanAnimation.setDuration(2000);
      scanAnimation.setRepeatCount(TranslateAnimation.INFINITE);
      scanLine.startAnimation(scanAnimation);
    }

    // 相对预览的取景框的宽度尺寸，高度由宽度和宽高比决定
    try {
      // A missing parameter makes parseFloat throw, and the catch applies both defaults. A
      // non-positive or NaN value for either also resets both to the defaults.
      float relativeWidth =
          Float.parseFloat(uri.getQueryParameter("frameWidthRelativeToPreview"));
      float aspectRatio = Float.parseFloat(uri.getQueryParameter("frameAspectRatio"));
      if (!(relativeWidth > 0 && aspectRatio > 0)) {
        relativeWidth = DEFAULT_FRAME_WIDTH_RELATIVE_TO_PREVIEW;
        aspectRatio = DEFAULT_FRAME_ASPECT_RATIO;
      }
      applyFrameSize(relativeWidth, aspectRatio);
    } catch (Exception e) {
      applyFrameSize(DEFAULT_FRAME_WIDTH_RELATIVE_TO_PREVIEW, DEFAULT_FRAME_ASPECT_RATIO);
    }

    // 超时时间
    try {
      // A missing or non-numeric value leaves the field as the last scan set it, so only a view
      // that never had a timeout falls back to 20000 ms.
      timeout = Long.parseLong(uri.getQueryParameter("timeout"));
    } catch (Exception e) {
      // 忽略
    }
    if (timeout == 0) {
      // 默认超时时间为20s
      timeout = 20000;
    }

    // 解析ARCloud的识别参数
    try {
      ARCloudParameter param = new ARCloudParameter();
      try {
        // A missing or unparsable reliability becomes 0.
        param.reliability = Float.parseFloat(uri.getQueryParameter("reliability"));
      } catch (Throwable t) {
        param.reliability = 0f;
      }
      param.returnPreview = true;
      param.tags = uri.getQueryParameter("tags");
      param.productId = uri.getQueryParameter("productId");
      // If anything here throws, setParameter is skipped but the scan still starts.
      ARScanUtil.handleScanUri(uri);
      decoder.setParameter(param);
    } catch (Exception e) {

    }

    // 创建handler
    if (handler == null) {
      handler = new Handler(Looper.getMainLooper());
    }
    // Drops any timeout left by an earlier startScan before arming the new one.
    handler.removeCallbacksAndMessages(null);
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        // Runs on the main looper after timeout ms unless a result or stopScan removed it first.
        scanning = false;
        decoder.stop();
        resetViews();
        if (scanListener != null) {
          scanListener.onTimeout();
        }
      }
    }, timeout);

    scanning = true;
    if (decoder != null)
      decoder.start();
  }

  /**
   * 停止检测
   */
  public void stopScan() {
    // Ends the scan without notifying the listener, unlike pause.
    resetViews();
    if (decoder != null)
      decoder.stop();
    if (handler != null)
      handler.removeCallbacksAndMessages(null);
    this.scanning = false;
  }

  /**
   * 停止检测后清空界面
   */
  private void resetViews() {
    // 扫描框不显示
    frame.setVisibility(View.INVISIBLE);
    if (scanAnimation != null) {
      // 停止动画（即使已经停止也调用一下）
      scanAnimation.reset();
      scanAnimation.cancel();
    }
    // 扫描线不显示
    scanLine.clearAnimation();
    scanLine.setVisibility(View.GONE);
  }

}
