/*
 * Throttles camera preview frames and, on a background thread, converts selected frames to an
 * image, crops it and sends it in a synchronous POST scan request. The parsed result is reported
 * through SimpleDecodeCallback. checkPreview runs per frame and, with a non-null camera, returns
 * the buffer in every branch. Accepted frames are copied and posted to the lazily created Decoder,
 * whose listener applies timing gates and clears isInChecking when a frame is rejected or a
 * request ends. A non-empty result disables checks until start(). setDecodeCallback and
 * setWindowInfo must be called before the first accepted frame.
 */
package com.taobao.trip.scancode.ar;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.tmall.android.arscan.datatype.Img;
import com.tmall.android.arscan.network.MtopTmwArScanRequest;

import java.net.URLEncoder;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

public class ARDecodeFlow {
	private static final String KEY_SUCCESS_FRAME_DATA = "previewData";
	/**
	 * Time the last frame was accepted; Math.abs keeps the 150 ms gate working if the clock moves
	 * backwards.
	 */
	private long LastCheckTime;
	/**
	 * Set when a frame is handed to the decoder and cleared by the listener once that frame is
	 * rejected or its request ends, so frames are dropped while one is being processed.
	 */
	private boolean isInChecking = false;
	private int cameraWidth;
	private int cameraHeight;
	private SimpleDecodeCallback mDecodeCallback;
	private Rect viewPort;
	private Decoder decoder;
	private boolean debug;
	/**
	 * Cleared by stop() and by the first non-empty result; only start() sets it again.
	 */
	private boolean mEnable = true;

	/**
	 * Start of the current stretch of checkable frames; a request needs it to be more than 500 ms
	 * old.
	 */
	private long startCheckTime = 0;
	/**
	 * Time of the last allowed request; zero means none yet. The first frame past the 500 ms gate
	 * only sets it, so the first request waits a further 2000 ms.
	 */
	private long lastRequestTime = 0;
	/**
	 * 客户端自定义采样质量
	 */
	protected int mQuality = 50;
	/**
	 * 是否需要切图
	 */
	protected boolean mNeedCutoutImage;
	protected String mProductId;
	protected String mTags;
	protected float mReliability;

	public void checkPreview(byte[] imgData, Camera camera, Camera.Size size) {
		if (isInChecking || !mEnable || Math.abs(System.currentTimeMillis() - LastCheckTime) < 150 || mDecodeCallback == null) {
			if (camera != null)
				camera.addCallbackBuffer(imgData);
			return;
		}
		// The same Rect is refilled by the callback on every accepted frame, and the Decoder keeps
		// this reference, so later viewport changes reach its crop.
		if (viewPort == null) {
			viewPort = new Rect();
		}
		mDecodeCallback.fillViewPort(viewPort);
		if (decoder == null) {
			// The Decoder copies cameraWidth and cameraHeight only here, so setWindowInfo calls
			// after the first accepted frame do not affect cropping.
			decoder = new Decoder(viewPort, cameraWidth, cameraHeight);
			decoder.setDecoderListener(new Decoder.DecoderListener() {
				@Override
				public boolean onCheckFinish(boolean canCheck) {
					if (startCheckTime == 0) {
						startCheckTime = System.currentTimeMillis();
					}
					if (canCheck) {
						if (Math.abs(System.currentTimeMillis() - startCheckTime) > 500) {
							if (lastRequestTime == 0) {
								lastRequestTime = System.currentTimeMillis();
							}
							if (Math.abs(System.currentTimeMillis() - lastRequestTime) > 2000) {
								lastRequestTime = System.currentTimeMillis();
								return true;
							}
						}
					} else {
						// A frame that cannot be checked restarts the 500 ms settle period.
						startCheckTime = System.currentTimeMillis();
					}
					isInChecking = false;
					return false;
				}

				@Override
				public void onRequestFinish(String result) {
					isInChecking = false;
					if (!TextUtils.isEmpty(result)) {
						mEnable = false;
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								mDecodeCallback.onSuccessResult(result);
							}
						});
					}
				}

				@Override
				public void onCutImage(byte[] data) {
					// Runs on the decoder thread with the cropped image bytes, before the request
					// is sent.
					mDecodeCallback.onCutImage(data);
				}
			});
		}
		decoder.setRequestParam(mProductId, mTags, mNeedCutoutImage, mReliability, mQuality);
		LastCheckTime = System.currentTimeMillis();
		isInChecking = true;
		// The copy is taken before the buffer goes back to the camera, since the camera may refill
		// that buffer while the decoder thread still reads it.
		byte[] data = imgData.clone();
		if (camera != null)
			camera.addCallbackBuffer(imgData);
		// Without a preview size the frame is assumed to be 640x480.
		decoder.postImg(data, size == null ? 640 : size.width, size == null ? 480 : size.height);
	}

	/**
	 * Drops pending frames and quits the decoder thread; the decoder reference is kept, so
	 * isScanning still returns true.
	 */
	public void destory() {
		if (decoder != null) {
			decoder.destroy();
		}
	}

	/**
	 * True once the first frame has been accepted, including after stop() or destory().
	 */
	public boolean isScanning() {
		return decoder != null;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public void setDecodeCallback(SimpleDecodeCallback decodeCallback) {
		mDecodeCallback = decodeCallback;
	}

	public void setRequestParam(String productId, String tag, boolean needCutoutImage, float reliability, int quality) {
		this.mTags = tag;
		mProductId = productId;
		mNeedCutoutImage = needCutoutImage;
		mReliability = reliability;
		mQuality = quality;
	}

	public void setWindowInfo(int wi, int he) {
		cameraWidth = wi;
		cameraHeight = he;
	}

	public void start() {
		mEnable = true;
	}

	/**
	 * pause drops only queued frames; a request already running still finishes and calls back.
	 */
	public void stop() {
		mEnable = false;
		if (decoder != null)
			decoder.pause();
		isInChecking = false;
	}

	/**
	 * Owns a HandlerThread, so frames are processed one at a time off the camera thread, including
	 * the blocking network call.
	 */
	private static class Decoder {
		private HandlerThread handlerThread;
		private Handler taskHandler;
		private Rect viewPort;
		private int cameraWidth;
		private int cameraHeight;
		private int jpgQuality = 60;
		private int[] lastLuma;
		protected int mQuality = 50;
		protected boolean mNeedCutoutImage;
		protected String mProductId;
		protected float mReliability;
		protected String mTags;
		DecoderListener mDecoderListener;

		public void setDecoderListener(DecoderListener listener) {
			mDecoderListener = listener;
		}

		public void setRequestParam(String productId, String tag, boolean needCutoutImage, float reliability, int quality) {
			this.mTags = tag;
			mProductId = productId;
			mNeedCutoutImage = needCutoutImage;
			mReliability = reliability;
			mQuality = quality;
		}

		public Decoder(Rect viewPort, int cameraWidth, int cameraHeight) {
			handlerThread = new HandlerThread("ARScanDecoder");
			this.viewPort = viewPort;
			this.cameraWidth = cameraWidth;
			this.cameraHeight = cameraHeight;
			handlerThread.start();
			taskHandler = new Handler(handlerThread.getLooper());
		}

		/**
		 * Returns true for the first frame. After that it reports whether any cell of a 10x10 grid
		 * differs in average luma from the previous frame by more than 10; the current frame
		 * always becomes the new reference.
		 */
		private boolean checkPhoneMoving(byte[] prePreviewBytes, int w, int h) {
			int[] map = decodeYUV420SPtoLuma(prePreviewBytes, w, h);
			if (lastLuma == null) {
				lastLuma = map;
			} else {
				final int[] lastTemp = lastLuma;
				lastLuma = map;
				ImgM lastPixel = new ImgM(lastTemp, w, h);
				ImgM curPixel = new ImgM(map, w, h);
				return new Comparator(lastPixel, curPixel, 10, 10, 10).isDifferent();
			}
			return true;
		}

		/**
		 * Reads only the first width*height bytes, the Y plane of a YUV420SP frame, shifting each
		 * value down by 16 and clamping at 0; null input gives null.
		 */
		private int[] decodeYUV420SPtoLuma(byte[] yuv420sp, int width, int height) {
			if (yuv420sp == null) {
				return null;
			}
			final int frameSize = width * height;
			int[] rgb = new int[frameSize];
			for (int j = 0, yp = 0; j < height; j++) {
				for (int i = 0; i < width; i++, yp++) {
					int y = (0xff & ((int) yuv420sp[yp])) - 16;
					if (y < 0)
						y = 0;
					rgb[yp] = y;
				}
			}
			return rgb;
		}

		void destroy() {
			pause();
			handlerThread.quit();
		}

		void pause() {
			// Removes every queued decode task; a task that is already running is not interrupted.
			taskHandler.removeCallbacksAndMessages(null);
		}

		void postImg(byte[] imgData, int w, int h) {
			final Img img = new Img();
			img.data = imgData;
			img.width = w;
			img.height = h;
			taskHandler.post(new Runnable() {
				@Override
				public void run() {
					doDecode(img);
				}
			});
		}

		/**
		 * onCheckFinish is always asked with true here, so only its timing gates can reject the
		 * frame. Every frame that passes ends in an onRequestFinish call, and an exception counts
		 * as a null result so that isInChecking is released.
		 */
		private void doDecode(Img img) {
			if (!mDecoderListener.onCheckFinish(true)) {
				return;
			}
			try {
				JSONObject jsonObject = doMtopRequest(img.data, img.width, img.height, cameraWidth, cameraHeight, viewPort);
				if (!parseResp(jsonObject)) {
					return;
				}
			} catch (Exception e) {
				mDecoderListener.onRequestFinish(null);
			}
		}

		/**
		 * A null response is reported as null; otherwise the JSON text is passed on.
		 */
		private boolean parseResp(JSONObject jsonResp) {
			if (jsonResp == null) {
				mDecoderListener.onRequestFinish(null);
				return false;
			}
			try {
				mDecoderListener.onRequestFinish(jsonResp.toString());
				return true;
			} catch (Exception e) {
				mDecoderListener.onRequestFinish(null);
				return false;
			}
		}

		/**
		 * 发起网络请求
		 */
		private JSONObject doMtopRequest(byte[] imgData, int w, int h, int cameraWidth, int cameraHeight, Rect viewPort) {
			// mQuality sets the quality of the full-frame image; the crop below uses jpgQuality
			// instead.
			Img img = Utils.saveYUV2JPEG(imgData, 17, w, h, mQuality, 640);
			if (img == null) {
				return null;
			}
			byte[] imageData = getJpgData(img, cameraWidth, cameraHeight, viewPort);
			if (imageData == null) {
				return null;
			}
			// The listener receives the cropped bytes whether or not the request later succeeds.
			mDecoderListener.onCutImage(imageData);
			// The crop is Base64-encoded without line breaks and then URL-encoded as UTF-8; an
			// encoding failure returns null, which parseResp reports as a null result.
			String base64 = Base64.encodeToString(imageData, Base64.NO_WRAP);
			try {
				base64 = URLEncoder.encode(base64, "UTF-8");
			} catch (Exception consume) {
				return null;
			}
			MtopTmwArScanRequest mtopTmwArScanRequest = new MtopTmwArScanRequest();
			mtopTmwArScanRequest.setImgData(base64);
			mtopTmwArScanRequest.setProductId(mProductId);
			mtopTmwArScanRequest.setTags(mTags);
			// Reliability is set on the request only above 0.1, so zero leaves it unset.
			if (mReliability > 0.1) {
				mtopTmwArScanRequest.setReliability(mReliability);
			}
			RemoteBusiness build = RemoteBusiness.build(mtopTmwArScanRequest);
			// Blocks this worker thread until the POST completes.
			MtopResponse syncRequest = build.reqMethod(MethodEnum.POST).syncRequest();
			if ((syncRequest.isApiSuccess() && syncRequest.getDataJsonObject() != null)) {
				JSONObject dataJson = syncRequest.getDataJsonObject();
				JSONObject jsonResp = null;
				try {
					// The result is data.optimal inside the response data; if either key is
					// missing, getJSONObject throws and null is returned. The uncropped frame is
					// attached under previewData.
					jsonResp = dataJson.getJSONObject("data");
					jsonResp = jsonResp.getJSONObject("optimal");
					if (jsonResp != null) {
						jsonResp.put(KEY_SUCCESS_FRAME_DATA, Base64.encodeToString(img.data, Base64.NO_WRAP));
					}
				} catch (Exception consume) {
					return null;
				}
				return jsonResp;
			}
			return null;
		}

		/**
		 * Crops a centred region equal to the viewport scaled by 1.25, clamped to the whole image.
		 * Example: a 640x480 image, a 1080x1920 window and an 800x800 viewport give rate≈2.37,
		 * cropWidthRatio≈0.39 and cropHeightRatio≈0.52, which is a 250x250 crop at x=195, y=115. Any
		 * exception returns null.
		 */
		private byte[] getJpgData(Img img, int width, int height, Rect viewPort) {
			byte[] data = null;
			try {
				if (img != null && img.width != 0) {
					// center is the image aspect ratio and shareViewRate the window's. When rate
					// is above 1 the image is relatively wider, so the viewport width is measured
					// against width*rate and its height against the window height; otherwise the
					// height is measured against height/rate.
					float center = (float) img.width / (float) img.height;
					float shareViewRate = (float) width / (float) height;
					float rate = center / shareViewRate;
					float cropWidthRatio;
					float cropHeightRatio;
					int x;
					// 视窗框按其在屏幕中的比例放大1.25倍，映射到图片上居中裁剪
					if (rate > 1) {
						cropWidthRatio = (float) (viewPort.right - viewPort.left) / ((float) width * rate) * 1.25f;
						cropWidthRatio = cropWidthRatio > 1 ? 1 : cropWidthRatio;
						x = (int) (img.width * (1 - cropWidthRatio) / 2f);
						cropHeightRatio = (float) (viewPort.bottom - viewPort.top) / (float) height * 1.25f;
						cropHeightRatio = cropHeightRatio > 1 ? 1 : cropHeightRatio;
					} else {
						cropWidthRatio = (float) (viewPort.right - viewPort.left) / (float) width * 1.25f;
						cropWidthRatio = cropWidthRatio > 1 ? 1 : cropWidthRatio;
						x = (int) (img.width * (1 - cropWidthRatio) / 2f);
						cropHeightRatio = (float) (viewPort.bottom - viewPort.top) / ((float) height / rate) * 1.25f;
						cropHeightRatio = cropHeightRatio > 1 ? 1 : cropHeightRatio;
					}
					int y = (int) (img.height * (1 - cropHeightRatio) / 2f);
					Bitmap objBitmap = Utils.decodeJpegImage(img.data);
					if (objBitmap == null) {
						return null;
					}
					// Crop sizes are truncated to int, so the crop can be up to a pixel smaller
					// than the ratio gives.
					Bitmap cutImg = Bitmap.createBitmap(objBitmap, x, y, (int) (img.width * cropWidthRatio), (int) (img.height * cropHeightRatio));
					data = Utils.saveToJPEG(cutImg, jpgQuality);
					objBitmap.recycle();
					cutImg.recycle();
				}
			} catch (Exception consume) {
			}
			return data;
		}

		public interface DecoderListener {

            boolean onCheckFinish(boolean handle);

            void onRequestFinish(String resp);

            void onCutImage(byte[] data);
        }

		/**
		 * Splits two equal-sized luma maps into a grid of boxes and compares the average of each
		 * box.
		 */
		private static class Comparator {

			private ImgM imgM = null;
			private ImgM imgM1 = null;
			private int[][] variance = null;
			private int xBoxes;
			private int yBoxes;
			private int rowWidthInPix;
			private int colWidthInPix;
			private int leniency;
			private int xPixelsPerBox;
			private int yPixelsPerBox;
			private int xLeftOver;
			private int yLeftOver;

			/**
			 * Box counts are capped at the image size, and each box gets at least one pixel.
			 * Example: width 645 with 10 divisions gives 64-pixel boxes with 5 left over, so there
			 * are 11 boxes and rowWidthInPix = 11*64 - 59 = 645.
			 */
			Comparator(ImgM lastMap, ImgM currentMap, int xDivisions, int yDivisions, int diffInt) {
				imgM = lastMap;
				imgM1 = currentMap;
				xBoxes = xDivisions;
				if (xDivisions > imgM.width) {
					xBoxes = imgM.width;
				}
				yBoxes = yDivisions;
				if (yDivisions > imgM.height) {
					yBoxes = imgM.height;
				}
				leniency = diffInt;
				xPixelsPerBox = (int) Math.floor(imgM.width / xBoxes);
				if (xPixelsPerBox <= 0) {
					xPixelsPerBox = 1;
				}
				yPixelsPerBox = (int) Math.floor(imgM.height / yBoxes);
				if (yPixelsPerBox <= 0) {
					yPixelsPerBox = 1;
				}
				xLeftOver = imgM.width - (xPixelsPerBox * xBoxes);
				if (xLeftOver > 0) {
					// remaining pixels form an extra, narrower box
					xBoxes += 1;
				}
				yLeftOver = imgM.height - (yPixelsPerBox * yBoxes);
				if (yLeftOver > 0) {
					yBoxes += 1;
				}
				rowWidthInPix = (xBoxes * xPixelsPerBox) - (xPixelsPerBox - xLeftOver);
				colWidthInPix = xPixelsPerBox;
			}

			/**
			 * Averages one box. The box starts at y*yPixelsPerBox*rowWidthInPix plus
			 * x*colWidthInPix, and each row steps by rowWidthInPix. The last row and column use
			 * the leftover size, and a null map throws NullPointerException.
			 */
			private int aggregateMapArea(int[] map, int x, int y) {
				if (map == null)
					throw null;
				int yIterCount = yPixelsPerBox;
				int xIterCount = xPixelsPerBox;
				if (y == (yBoxes - 1) && yLeftOver > 0) {
					yIterCount = yLeftOver;
				}
				if (x == (xBoxes - 1) && xLeftOver > 0) {
					xIterCount = xLeftOver;
				}
				int valueSum = 0;
				int yPointer;
				yPointer = (y * (yPixelsPerBox * rowWidthInPix));
				int xPointer;
				xPointer = (x * colWidthInPix);
				int innerYPointer = 0;
				for (int yy = 0; yy < yIterCount; yy++) {// row
					innerYPointer = xBoxes * xPixelsPerBox * yy;
					innerYPointer -= (xPixelsPerBox - xLeftOver) * yy;
					for (int xx = 0; xx < xIterCount; xx++) {// col
						int indexer = (yPointer + xPointer + innerYPointer + xx);
						valueSum += map[indexer];
					}
				}
				return valueSum / (xIterCount * yIterCount);
			}

			/**
			 * Maps of different size count as different; otherwise the result is true if any box
			 * average differs by more than leniency.
			 */
			boolean isDifferent() {
				if (imgM == null || imgM1 == null)
					throw null;// Can't compare null buffers..
				if (imgM.width != imgM1.width || imgM.height != imgM1.height) {
					return true;
				}
				variance = new int[yBoxes][xBoxes];
				boolean bDiffDetected;
				bDiffDetected = false;
				int diff;
				for (int y = 0; y < yBoxes; y++) {
					for (int x = 0; x < xBoxes; x++) {
						diff = Math.abs(aggregateMapArea(imgM.map, x, y) - aggregateMapArea(imgM1.map, x, y));
						variance[y][x] = diff;
						if (diff > leniency) {
							bDiffDetected = true;
						}
					}
				}
				return bDiffDetected;
			}

		}

		private static class ImgM {

			private int[] map = null;
			private int average;
			private int width;
			private int height;

			/**
			 * Sums all luma values and stores their integer mean; the map must hold at least w*h
			 * entries.
			 */
			ImgM(int[] y_array, int w, int h) {
				map = y_array;
				width = w;
				height = h;
				average = 0;
				int linePointer;
				int pixPointer = 0;
				for (int y = 0; y < height; y++) {
					linePointer = y * width;
					for (int x = 0; x < width; x++) {
						pixPointer = linePointer + x;
						average += map[pixPointer];
					}
				}
				average = average / (width * height);
			}
		}

	}

	/**
	 * onSuccessResult runs on the main thread, fillViewPort on the thread calling checkPreview for
	 * each accepted frame, and onCutImage on the decoder thread.
	 */
	public interface SimpleDecodeCallback {

		/**
		 * callback when success
		 */
		void onSuccessResult(String response);

		void fillViewPort(Rect viewPort);
		
		void onCutImage(byte[] data);
	}

}
