/*
 * Shows a live camera preview, keeps the latest preview frame as a YUV image, and on a tap
 * compresses that frame to a JPEG in the external cache and uploads it; a photo picked from the
 * gallery goes through the same upload path. Resume, pause and the surface callbacks open and
 * close the camera driver, and hasSurface decides whether the camera opens right away or after the
 * surface is created. Each preview frame starts a PreviewTask only when the current task is not
 * running, and that task overwrites the shared mYuvImage that startCompress reads on the UI
 * thread. Each URL returned by an upload is appended to a list in a result panel that slides up
 * from the bottom of the screen.
 */
package com.taobao.trip.scancode.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;

import com.nineoldandroids.animation.ValueAnimator;
import com.taobao.ma.camera.CameraManager;
import com.taobao.ma.common.result.MaResult;
import com.taobao.trip.commonbusiness.upload.PhotoModel;
import com.taobao.trip.commonbusiness.upload.PhotoUploadHelper;
import com.taobao.trip.scancode.R;
import com.taobao.trip.scancode.helper.CommonHelper;
import com.taobao.trip.scancode.ui.dialog.SpotsDialog;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.uikit.iconfont.IconFontTextView;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ScanOcrActivity extends FragmentActivity implements Camera.PreviewCallback,
		SurfaceHolder.Callback {
	private static final String TAG = "ScanOcrActivity";
	private CameraManager cameraManager;
	private SurfaceView mSurfaceView;
	private SurfaceHolder mSurfaceHolder;
	/**
	 * Set true in surfaceCreated and false in surfaceDestroyed; onResume uses it to choose between
	 * opening the camera at once and registering for surface callbacks first.
	 */
	private boolean hasSurface = false;
	private PreviewTask mPreviewTask;
	/**
	 * Latest converted preview frame, written on PreviewTask's background thread and read by
	 * startCompress; it stays null until the first frame is converted, and startCompress then asks
	 * the user to retry.
	 */
	private YuvImage mYuvImage = null;
	/**
	 * Set in onCreate to half of what is left after portview_height is taken from the screen
	 * width, for example (1080 - 600) / 2 = 240.
	 */
	private int width = 10;
	/**
	 * The result panel rests at Y = screenHeight when hidden and at Y = screenHeight -
	 * containerHeight when shown.
	 */
	private int screenHeight = 0;
	private int containerHeight = 0;
	private LinearLayout mResultLl;
	private ListView mResultLv;
	private TextView mResultTv;
	private ArrayAdapter<String> mResultAdapter;
	private PhotoUploadHelper mPhotoUploadHelper = null;
	private SpotsDialog mSpotsDialog = null;
	private IconFontTextView mBackIftv;
	private IconFontTextView mBtnSelectPhotoIftv;
	private List<String> mResultDataList = new ArrayList<>();
	private TextView mStartRecordTv;

	/**
	 * Request code that onActivityResult checks to recognise the gallery pick.
	 */
	private static final int SELECT_PIC = 45600;

	@Override
	public Resources getResources() {
		return getApplicationContext().getResources();
	}

	/**
	 * The region spans the whole frame from the top-left corner, so compressToJpeg encodes the
	 * full preview image.
	 */
	private Rect buildDefaultDecodeRegion(int mPreviewWidth, int mPreviewHeight) {
		Rect mDecodeRegion;
		mDecodeRegion = new Rect(0, 0, mPreviewWidth, mPreviewHeight);
		return mDecodeRegion;
	}

	/**
	 * The preview callback is cleared before stopping, so no more frames reach onPreviewFrame
	 * while the driver closes.
	 */
	private synchronized void closeCameraDriver() {
		if (cameraManager != null) {
			cameraManager.requestPreviewFrame(null);
			cameraManager.stopPreview();
			cameraManager.closeDriver();
		}
	}

	private void dismissSpotDialog() {
		if (mSpotsDialog != null) {
			mSpotsDialog.dismiss();
			mSpotsDialog = null;
		}
	}

	/**
	 * A fixed file name, so each capture overwrites the previous one.
	 */
	private String getTempOcrImagePath() {
		return getExternalCacheDir() + "/ocr_local.jpg";
	}

	/**
	 * Steps run in the order openDriver, startPreview, then requestPreviewFrame(this). The logged
	 * costs are all measured from begin, so they add up across steps. With no cameraManager, only
	 * the total time is logged.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) throws Exception {
		long begin = System.currentTimeMillis();
		if (cameraManager != null) {
			cameraManager.openDriver(surfaceHolder);
			long cameraOpen = System.currentTimeMillis();
			UniApi.getLogger().d(TAG, "SQY: initCamera.openDriver Costs : " + (cameraOpen - begin));
			cameraManager.startPreview();
			long startPreview = System.currentTimeMillis();
			UniApi.getLogger().d(TAG, "SQY: initCamera.startPreview Costs: " + (startPreview - begin));
			cameraManager.requestPreviewFrame(this);
			long requestPreview = System.currentTimeMillis();
			UniApi.getLogger().d(TAG, "SQY: initCamera.requestPreview Costs : " + (requestPreview - begin));
		}
		long end = System.currentTimeMillis();
		UniApi.getLogger().d(TAG, "SQY: initCamera Costs : " + (end - begin));
	}

	/**
	 * The panel starts at screenHeight, below the visible area. Tapping the title hides it and the
	 * history button shows it. The adapter is backed by mResultDataList, so adding to that list
	 * and notifying refreshes the rows.
	 */
	private void initResultViews() {
		mResultLl = (LinearLayout) findViewById(R.id.result_ll);
		mResultLv = (ListView) findViewById(R.id.result_lv);
		mResultTv = (TextView) findViewById(R.id.result_title_tv);
		ViewCompat.setY(mResultLl, screenHeight);

		mResultAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_expandable_list_item_1, mResultDataList);
		mResultLv.setAdapter(mResultAdapter);

		mResultTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showOrHideResultLayoutUi(false);
			}
		});

		findViewById(R.id.btn_history).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showOrHideResultLayoutUi(true);
			}
		});

	}

	private void log(String msg) {
		UniApi.getLogger().d("scan_ocr", msg);
	}

	/**
	 * Only shows the panel and appends the URL to the list. The work is posted to the UI thread
	 * because it touches views and the adapter.
	 */
	private void postUrlImageToOcr(final String url) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showOrHideResultLayoutUi(true);
				mResultDataList.add(url);
				mResultAdapter.notifyDataSetChanged();
			}
		});
	}

	private void showImageChooser() {
		try {
			Intent intent = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, SELECT_PIC);
		} catch (Exception ex) {
			UniApi.getLogger().e(TAG, ex.toString());
		}
	}

	/**
	 * For show = true, Y goes from screenHeight to screenHeight - containerHeight; with 1920 and
	 * 600 that is 1920 to 1320 over 500 ms, slowing at the end. Hiding runs the same values in
	 * reverse. The capture text is hidden while the panel is up.
	 */
	private void showOrHideResultLayoutUi(boolean show) {
		mStartRecordTv.setVisibility(show ? View.GONE : View.VISIBLE);
		int start = show ? screenHeight : screenHeight - containerHeight;
		int end = show ? screenHeight - containerHeight : screenHeight;
        ValueAnimator animator = show ? ValueAnimator.ofInt(start, end) : ValueAnimator
                .ofInt(screenHeight - containerHeight, screenHeight);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.setDuration(500);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				ViewCompat.setY(mResultLl, (int) animator.getAnimatedValue());
			}
		});
		animator.start();
	}

	/**
	 * Creates and shows at most one dialog; calls made while it is up do nothing, and
	 * dismissSpotDialog clears the field so the next call builds a new one.
	 */
	private void showSpotDialog() {
		if (mSpotsDialog == null) {
			mSpotsDialog = new SpotsDialog(this, "loading...", R.style.SpotsDialogDefault);
			mSpotsDialog.show();
		}
	}

	/**
	 * Encodes the most recent frame at JPEG quality 80. On success the dialog stays up until the
	 * upload callback dismisses it. On a compress failure it shows a toast and dismisses the
	 * dialog. An exception is only logged.
	 */
	private void startCompress() {
		if (mYuvImage == null) {
			UIHelper.showToast(this, "请重试", Toast.LENGTH_LONG);
		} else {
			showSpotDialog();
			try {
				File file = new File(getTempOcrImagePath());
				FileOutputStream outputStream = new FileOutputStream(file);
				boolean result = mYuvImage.compressToJpeg(buildDefaultDecodeRegion(mYuvImage.getWidth(),
						mYuvImage.getHeight()), 80, outputStream);
				if (result) {
					String localPath = file.getAbsolutePath();
					startUploadImage(localPath);
				} else {
					UIHelper.showToast(this, "Compress Fail", Toast.LENGTH_LONG);
					dismissSpotDialog();
				}
			} catch (Exception ex) {
				UniApi.getLogger().e(TAG, ex.toString());
			}
		}
	}

	/**
	 * Each call replaces the helper's callback, then uploads one PhotoModel. Only the first
	 * returned model's URL is listed, and only if it is non-empty. Every returned model is logged.
	 */
	private void startUploadImage(final String localFilePath) {
		log("###startUploadImage = " + localFilePath);
		mPhotoUploadHelper.setOnUploadPhotoCallback(new PhotoUploadHelper.OnUploadPhotoCallback() {
			@Override
			public void onUploadPhotoStart() {
				log("###onUploadPhotoStart = " + localFilePath);
			}

			@Override
			public void onUploadPhotoFailed(int i, String errorMsg) {
				dismissSpotDialog();
				UIHelper.showToast(ScanOcrActivity.this, errorMsg, Toast.LENGTH_LONG);
				log("###onUploadPhotoFailed = " + errorMsg);
			}

			@Override
			public void onUploadPhotoComplete(ArrayList<PhotoModel> photoModels) {
				log("###onUploadPhotoComplete");
				dismissSpotDialog();
				if (photoModels != null && photoModels.size() > 0) {
					PhotoModel photoModel0 = photoModels.get(0);
					if (!TextUtils.isEmpty(photoModel0.getUploadUrl())) {
						postUrlImageToOcr(photoModel0.getUploadUrl());
					}
					for (PhotoModel photoModel : photoModels) {
						log("###localPath = " + photoModel.getOriginalPath() + ",url=" + photoModel.getUploadUrl());
					}
				}
			}
		});
		PhotoModel photoModel = new PhotoModel();
		photoModel.setOriginalPath(localFilePath);
		mPhotoUploadHelper.startUploadFile(photoModel);
		log("###startUploadFile = " + localFilePath);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == SELECT_PIC && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				Uri uri = data.getData();
				UniApi.getLogger().d("masdk209", "before API " + uri.getPath());
				String[] filePathColumn = {MediaStore.Images.Media.DATA};
				Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
				if (cursor != null) {
					if (!cursor.moveToFirst()) {
						cursor.close();
						return;
					}
					int columnIdx = cursor.getColumnIndex(filePathColumn[0]);
					String path = cursor.getString(columnIdx);
					cursor.close();
					showSpotDialog();
					startUploadImage(path);
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		Window window = getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.scan_ocr_layout);
		width = (int) ((CommonHelper.getScreenWidth(this) - getResources().getDimension
				(R.dimen.portview_height)) / 2);
		screenHeight = CommonHelper.getScreenHeight(this);
		containerHeight = getResources().getDimensionPixelSize(R.dimen.scan_ocr_result_h);
		mPhotoUploadHelper = new PhotoUploadHelper(this.getApplicationContext());
		mSurfaceView = (SurfaceView) findViewById(R.id.surface_view);
		mSurfaceHolder = mSurfaceView.getHolder();
		long start = System.currentTimeMillis();
		cameraManager = new CameraManager(this);
		long end = System.currentTimeMillis();
		UniApi.getLogger().d(TAG, "SQY: new CameraManager costs:" + (end - start));
		mPreviewTask = new PreviewTask();
		mStartRecordTv = (TextView) findViewById(R.id.start_record_tv);
		if (mStartRecordTv != null) {
			mStartRecordTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					startCompress();
				}
			});
		}
		mBackIftv = (IconFontTextView) findViewById(R.id.back_iftv);
		mBackIftv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		mBtnSelectPhotoIftv = (IconFontTextView) findViewById(R.id.btn_selectphoto);
		mBtnSelectPhotoIftv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showImageChooser();
			}
		});
		initResultViews();
	}

	@Override
	protected void onDestroy() {
		// Stops any panel animation that is still running before the activity is torn down.
		ValueAnimator.clearAllAnimations();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UniApi.getLogger().d(TAG, "onPause");
		closeCameraDriver();
		if (!hasSurface) {
			SurfaceHolder holder = mSurfaceView.getHolder();
			holder.removeCallback(this);
			hasSurface = false;
		}
	}

	// preview data call back
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		UniApi.getLogger().d(TAG, "onPreviewFrame");
		if (mPreviewTask.begin == false && data != null && data.length != 0
				&& camera != null) {
			UniApi.getLogger().d(TAG, "PreviewTask start");
			mPreviewTask = new PreviewTask();
			mPreviewTask.mData = data;
			mPreviewTask.mCameraParams = camera.getParameters();
			mPreviewTask.execute();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		UniApi.getLogger().d(TAG, "onResume");
		if (hasSurface) {
			try {
				initCamera(mSurfaceHolder);
			} catch (Exception e) {
				UniApi.getLogger().e(TAG, e.toString());
			}
		} else {
			mSurfaceHolder.addCallback(this);
			mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
							   int height) {
		UniApi.getLogger().d(TAG, "surfaceChanged");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		UniApi.getLogger().d(TAG, "surfaceCreated");
		if (!hasSurface) {
			hasSurface = true;
			try {
				initCamera(mSurfaceHolder);
			} catch (Exception e) {
				UniApi.getLogger().e(TAG, e.toString());
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		UniApi.getLogger().d(TAG, "surfaceDestroyed");
		hasSurface = false;
	}

	// ocr handle task
	private class PreviewTask extends AsyncTask<Void, Void, MaResult> {
		public byte[] mData;
		public Camera.Parameters mCameraParams;
		public boolean begin = false;

		@Override
		protected MaResult doInBackground(Void... params) {
			begin = true;
			try {
				UniApi.getLogger().d(TAG, "begin handle");
				Camera.Size size = mCameraParams.getPreviewSize();
				UniApi.getLogger().d(TAG, "Size width=" + size.width + "Size height=" + size.height);
				mYuvImage = new YuvImage(mData, mCameraParams.getPreviewFormat(), size.width, size.height, null);
				UniApi.getLogger().d(TAG, "yuvImage width=" + mYuvImage.getWidth() + " yuvImage height=" + mYuvImage.getHeight());
			} catch (Exception ex) {
				UniApi.getLogger().e(TAG, ex.getMessage(), ex);
			}
			return null;
		}

		@Override
		protected void onPostExecute(MaResult maResult) {
			super.onPostExecute(maResult);
			if (maResult == null) {
				begin = false;
			} else {
				begin = false;
			}
		}
	}
}
