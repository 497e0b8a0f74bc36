/*
 * Lets the user photograph a code with the system camera, decodes it and shows the text with a
 * button that copies it to the clipboard. A tap on the photo area goes through checkPermissions on
 * API 23 and later, or straight to doPhotoActions on older releases. doPhotoActions picks a target
 * file, stores its Uri in mOutPutFileUri and starts the camera. onActivityResult reads that same
 * Uri back, decodes the file on GlobalExecutorService and posts the outcome to the views through
 * mHandler. The copy button and the title-bar refresh button share mCopyText and the result views.
 */
package com.taobao.trip.scancode.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.taobao.ma.analyze.api.MaAnalyzeAPI;
import com.taobao.ma.common.result.MaResult;
import com.taobao.trip.scancode.R;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.navbar.NavgationbarView;
import mivevan.android.navbar.components.ComponentFactory;
import mivevan.android.navbar.components.IZenvelixIconFontComponent;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.tracker.page.TrackParams;
import mivevan.android.uikit.OnSingleClickListener;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ScanHelperFragment extends Fragment implements TrackParams {
    private static final String TAG = ScanHelperFragment.class.getSimpleName();
    /**
     * Request code that onActivityResult checks to recognise the camera's reply; results with any
     * other request code are ignored here.
     */
    private static final int REQUEST_CODE_CAMERA = 0xB221;
    /**
     * Target Uri handed to the camera. doPhotoActions sets it before launching, and
     * onActivityResult reads it back to locate the photo, so the two calls must happen in that
     * order on the same instance.
     */
    private Uri mOutPutFileUri = null;
    private View mRootView;
    private TextView mTvScanResult;
    private TextView mTvScanCopy;
    private RelativeLayout mRlTakePhoto;
    private UIHelper uiHelper;
    /**
     * Text of the last successful decode, which the copy button puts on the clipboard. The
     * title-bar refresh button sets it back to null.
     */
    private String mCopyText;
    /**
     * Posts to the looper of the thread that constructs the fragment; onActivityResult uses it to
     * move the decode result from the executor thread back onto the views.
     */
    private Handler mHandler = new Handler();

    /**
     * Chooses one of four paths from what is already granted. With camera and both storage
     * permissions it calls doPhotoActions directly. If only storage is missing it asks for read
     * and write storage, if only the camera is missing it asks for the camera, and if both are
     * missing it asks for all three. Every request calls doPhotoActions when granted and shows a
     * settings-hint toast when denied. Below API 23 it does nothing, so the click listener calls
     * doPhotoActions itself on older devices.
     */
    private void checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Storage counts as granted only when both the read and the write permission are
            // granted.
            boolean hasStorageAccess = PermissionsHelper.areAllGranted(Manifest.permission.READ_EXTERNAL_STORAGE) && PermissionsHelper.areAllGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (PermissionsHelper.areAllGranted(Manifest.permission.CAMERA)) {
                if (hasStorageAccess) {
                    doPhotoActions();
                } else {
                    PermissionsHelper.requestPermissionsWithRationale(getActivity(), "当您选取图片时需要用到读手机存储权限",
                            new PermissionsHelper.PermissionCallbacks() {
                                @Override
                                public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
                                    uiHelper.showToastOnUi("请在手机的“设置>应用>飞猪>权限>手机存储权限”，设置为“允许”后再试试", Toast.LENGTH_SHORT);
                                }

                                @Override
                                public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
                                    doPhotoActions();
                                }
                            }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            } else {
                if (hasStorageAccess) {
                    PermissionsHelper.requestPermissionsWithRationale(getActivity(), "当您使用扫描时需要用到摄像头权限",
                            new PermissionsHelper.PermissionCallbacks() {
                                @Override
                                public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
                                    uiHelper.showToastOnUi("请在手机的“设置>应用>飞猪>权限>拍照和录像”，设置为“允许”后再试试", Toast.LENGTH_SHORT);
                                }

                                @Override
                                public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
                                    doPhotoActions();
                                }
                            }, Manifest.permission.CAMERA);
                } else {
                    PermissionsHelper.requestPermissionsWithRationale(getActivity(), "当您选取图片时需要用到读手机存储权限和摄像头权限",
                            new PermissionsHelper.PermissionCallbacks() {
                                @Override
                                public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
                                    uiHelper.showToastOnUi("请在手机的“设置>应用>飞猪>权限>手机存储权限”和“设置>应用>飞猪>权限>手机存储权限”，设置为“允许”后再试试", Toast.LENGTH_SHORT);
                                }

                                @Override
                                public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
                                    doPhotoActions();
                                }
                            }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }

            }

        }
    }

    /**
     * Puts the trimmed text on the system clipboard; a null context or empty text returns without
     * touching it.
     */
    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void copy(String text, Context context) {
        if (context == null || TextUtils.isEmpty(text)) return;
        // API 11 and later use a labelled ClipData; older releases fall back to the plain setText
        // call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData data = ClipData.newPlainText("扫码内容", text.trim());
            cmb.setPrimaryClip(data);
        } else {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(text.trim());
        }
    }


    /**
     * Records the click, makes sure the scanpics folder exists under external storage, and starts
     * the camera with a new target file. On API 23 and later the target is a MediaStore row whose
     * DATA column holds the file path; older releases get a plain file Uri. Any failure is only
     * logged, and the camera is not started.
     */
    private void doPhotoActions() {
        try {
            UniApi.getUserTracker().trackViewClick(mRlTakePhoto, "TakePhotos", null, "181.8947337.6284226.100");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String storageState = Environment.getExternalStorageDirectory().toString();
            String storePath = storageState + "/data/data/scanpics";
            File scanFile = new File(storePath);
            if (!scanFile.exists()) {
                // A false mkdirs after a false exists means the folder could not be made. Throwing
                // sends control to the catch block, so no camera intent goes out with an unusable
                // path.
                if (!scanFile.mkdirs()) {
                    throw new IOException("Unable to create path");
                }
            }
            // Each shot is named after the current time in milliseconds plus ".jpg", so every tap
            // gets a fresh file instead of overwriting the last one.
            File scanPicture = new File(scanFile, System.currentTimeMillis() + ".jpg");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ContentValues contentValues = new ContentValues(1);
                contentValues.put(MediaStore.Images.ImageColumns.DATA, scanPicture.getAbsolutePath());
                mOutPutFileUri = getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            } else {
                mOutPutFileUri = Uri.fromFile(scanPicture);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri);
            startActivityForResult(intent, REQUEST_CODE_CAMERA);
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e.toString());
        }
    }

    /**
     * Returns the decoded text, or null when the decoder returns null or throws. It runs on the
     * executor thread from onActivityResult and touches no views.
     */
    private String executeDecodeQrImageFromPath(String path) {
        try {
            MaResult decodeResult = MaAnalyzeAPI.decode(path);
            if (decodeResult != null) {
                return decodeResult.getText();
            }
        } catch (Exception e) {
            UniApi.getLogger().e("ERROR", "executeDecodeQrImageFromPath Error:" + e.getMessage());
        }
        return null;
    }


    /**
     * Returns the DATA column of the first row for the given content Uri, or the path of a file Uri.
     */
    public static String getFilePathFromContentUri(Uri uri, ContentResolver contentResolver) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] filePathColumn = {MediaStore.MediaColumns.DATA};
        Cursor cursor = contentResolver.query(uri, filePathColumn, null, null, null);
        // Reads the first row without checking whether one exists, so the query is expected to
        // find the row that doPhotoActions inserted.
        cursor.moveToFirst();
        String imagePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
        cursor.close();
        return imagePath;
    }

    /**
     * Handles only an OK reply to REQUEST_CODE_CAMERA. It shows a waiting text, then resolves the
     * file path on the calling thread. The decode runs on GlobalExecutorService and the outcome is
     * posted back through mHandler. A non-empty result is shown, reveals the copy button and is
     * stored in mCopyText; a null or empty result shows the failure text. Exceptions thrown on the
     * calling thread are logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
            try {
                // A thumbnail in the result means the camera wrote no file; an empty result does not.
                if (data != null && data.hasExtra("data")) {
                    UniApi.getLogger().d("SCANCODE", "DATA NULL");
                    data.hasExtra("data");
                } else {
                    // Stops when the activity is gone, since the path lookup below needs its
                    // ContentResolver.
                    if (getActivity() == null || getActivity().isFinishing()) return;
                    mTvScanResult.setText("识别中...请稍后");
                    final String path = getFilePathFromContentUri(mOutPutFileUri, getActivity().getContentResolver());
                    GlobalExecutorService.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            final String recognitionResult = executeDecodeQrImageFromPath(path);
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!TextUtils.isEmpty(recognitionResult)) {
                                        mTvScanResult.setText(recognitionResult);
                                        mTvScanCopy.setVisibility(View.VISIBLE);
                                        mTvScanCopy.setText("复制");
                                        // Restores the normal label and colour, because a previous
                                        // copy click left the button saying it was copied and
                                        // coloured blue.
                                        mTvScanCopy.setTextColor(mTvScanCopy.getResources().getColor(R.color.text_normal));
                                        mCopyText = recognitionResult;
                                    } else {
                                        mTvScanResult.setText("识别失败，请再试");
                                    }
                                }
                            });
                        }
                    });

                }
            } catch (Exception e) {
                UniApi.getLogger().e(TAG, e.getMessage());
            }
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, bound to the activity, and used by the permission callbacks and the copy
        // button to show toasts.
        uiHelper = new UIHelper(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.scan_helper_fragement, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRlTakePhoto = (RelativeLayout) mRootView.findViewById(R.id.photo_action_rv);
        mRlTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below API 23 permissions are granted at install time, so no runtime check is
                // needed before opening the camera.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    doPhotoActions();
                } else {
                    checkPermissions();
                }
            }
        });
        mTvScanResult = mRootView.findViewById(R.id.recognition_result_tv);

        NavgationbarView titleBar = (NavgationbarView) mRootView.findViewById(R.id.scan_helper_title);
        titleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        titleBar.setTitle(getResources().getString(R.string.helper_title));
        // The refresh and back buttons are added only while the activity is alive.
        if (getActivity() != null && !getActivity().isFinishing()) {
            IZenvelixIconFontComponent component = ComponentFactory.createIconFontComponent(getContext());
            component.setIconName(getString(R.string.icon_shuaxin));
            component.setIconSize(0xffffffff);
            titleBar.setRightComponent(component);
            titleBar.setRightItemClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    // Resets the page: default answer text, no copy text, and a hidden copy
                    // button.
                    mTvScanResult.setText(getString(R.string.helper_answer_result));
                    mCopyText = null;
                    mTvScanCopy.setVisibility(View.GONE);
                }
            });
            titleBar.showLeftBack(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    UniApi.getZenvelixNavigator().popToBack(getContext());
                }
            });
        }
        // Assigned after the refresh listener is registered. That listener only runs on a later
        // click, so it sees this field already set.
        mTvScanCopy = mRootView.findViewById(R.id.recognition_copy_tv);
        // Stays hidden until a decode succeeds.
        mTvScanCopy.setVisibility(View.GONE);
        mTvScanCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() == null || getActivity().isFinishing()) return;
                UniApi.getUserTracker().trackViewClick(v, "Copy", null, "181.8947337.6284231.100");
                copy(mCopyText, getActivity());
                // The label and colour change to confirm the copy, and stay that way until the
                // next successful decode resets them.
                mTvScanCopy.setText("复制成功");
                mTvScanCopy.setTextColor(getResources().getColor(R.color.text_blue));
                uiHelper.showToastOnUi("复制成功", Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Page name and SPM values that the TrackParams tracking reads for this page.
     */
    @Override
    public String getPageName() {
        return "Scanner_Help";
    }

    @Override
    public String getPageSpmCnt() {
        return "181.8947337.0.0";
    }

}
