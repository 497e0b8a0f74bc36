/*
 * Foreground service that records the screen together with the microphone into an MP4 file, then
 * publishes the file to the gallery. When onStartCommand runs while no recording is active, it
 * posts a foreground notification and calls startRecord. startRecord builds a MediaProjection from
 * the consent result in the intent, prepares a MediaRecorder sized to the default display, mirrors
 * the display into the recorder's surface through a VirtualDisplay, and starts recording.
 * stopRecord, which onDestroy also calls, stops and releases the recorder, virtual display and
 * projection. It then saves the file through MediaStore on API 29+ or copies it into
 * DCIM/<package> on older versions. The isRunning flag guards both start and stop, so each one
 * acts only once per recording.
 */
package com.taobao.trip.commonbusiness.screenrecord;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.zenvelix.rseller2.R;

import mivevan.android.uniapi.UniApi;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class ScreenRecorderService extends Service {

    //系统媒体投影
    private MediaProjection mMediaProjection;
    //媒体录制，录音录屏
    private MediaRecorder mMediaRecorder;
    //屏幕宽度，高度，像素密度
    private int mWidth, mHeight, mDpi;
    /**
     * On API 26+, ID is the notification channel id and NAME is the channel name.
     */
    private static final String ID = "com.taobao.trip";
    private static final String NAME = "RECORDER";
    /**
     * The same id is used by startForeground and by the cancel call in stopRecord.
     */
    private static final int notificationId = 65670;
    private NotificationManager mNotificationManager;
    //标识位置状态，是否在录屏中
    private boolean isRunning;
    //保存的，视频路径，
    private String mMediaPath = "";
    /**
     * prepareMediaRecorder sets this to a "<current millis>.mp4" name and builds mMediaPath from
     * the save directory plus this name.
     */
    private String mMediaName = "";
    private static final String TAG = ScreenRecorderService.class.getSimpleName();
    private VirtualDisplay virtualDisplay;
    //MediaProjection需要Android 5.0以上
    private void setupMediaProjection(Intent intent) {
        //录屏的返回数据
        Intent data = intent.getParcelableExtra("data");
        //调用的返回结果，此处固定传-1
        int resultCode = intent.getIntExtra("resultCode", -1);
        //媒体投影管理器
        MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        //进行初始化媒体投影类
        mMediaProjection = manager.getMediaProjection(resultCode, data);

        // The display size and density set both the recorder's video size and the virtual display,
        // so captured frames match the encoded size. The recorder is prepared before the virtual
        // display is created because the display renders into mMediaRecorder.getSurface(), which
        // can only be used after prepare().
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metric);
        DisplayMetrics dp = metric;
        mWidth = dp.widthPixels;
        mHeight = dp.heightPixels;
        mDpi = dp.densityDpi;

        //调用初始化媒体录制类
        prepareMediaRecorder();
        //创建VirtualDisplay
        createVirtualDisplay();
    }
    public ScreenRecorderService() {
    }
    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // The service cannot be bound; it is controlled only through startService and stopService.
        return null;
    }
    //当服务首次创建时调用
    @Override
    public void onCreate() {
        super.onCreate();
    }
    //当服务销毁时调用
    @Override
    public void onDestroy() {
        super.onDestroy();
        // stopRecord returns at once when no recording is running, so destroying an idle service
        // saves nothing.
        stopRecord();
    }
    //当服务时调用startService()时调用
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //检查服务是否存活,没有正在录屏时
        if (!isRunning) {
            //创建一个通知用于显示录制状态
            startForegroundNotification();
            //开始录屏
            startRecord(intent);
        }
        // START_STICKY asks the system to restart the service after it is killed.
        return START_STICKY;
    }
    /**
     * 创建一个用于显示录制状态的通知（需要提供App Logo）
     * 当Android版本>=8.0时，进行特殊处理
     */
    private void startForegroundNotification() {
        // Kept in a field so stopRecord can cancel the notification later.
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 a notification must belong to a channel, so the channel is created
            // before the builder refers to its id.
            NotificationChannel mChannel = new NotificationChannel(ID, NAME, NotificationManager.IMPORTANCE_HIGH);
            mChannel.enableLights(true);
            mChannel.setShowBadge(true);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mNotificationManager.createNotificationChannel(mChannel);
            mBuilder = new NotificationCompat.Builder(this).setChannelId(ID);
        } else {
            mBuilder = new NotificationCompat.Builder(this);
        }

        mBuilder.setContentTitle("标题") // required
                .setContentText("内容") // required
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.ic_launcher)
                .setLargeIcon(
                        BitmapFactory.decodeResource(getResources(),
                                R.drawable.ic_launcher)).build();
        Notification notification = mBuilder.build();
        // Puts the service in the foreground, showing the notification for as long as the
        // recording runs.
        startForeground(notificationId, notification);
    }
    /**
     * 创建VirtualDisplay
     * 用于截屏和录屏
     */
    public void createVirtualDisplay() {
        try {
            // AUTO_MIRROR makes the virtual display copy the default display's contents into the
            // recorder's surface. Any failure is only logged, which leaves virtualDisplay null.
            virtualDisplay = mMediaProjection.createVirtualDisplay("VirtualScreen",
                    mWidth, mHeight, mDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    mMediaRecorder.getSurface(), null, null);
        }catch (Throwable throwable){
            UniApi.getLogger().e(TAG, throwable.getMessage());
        }
    }
    /**
     * 初始化MediaRecorder
     */
    private void prepareMediaRecorder() {
        // MediaRecorder needs this order: sources, then output format, then output file, video
        // size and encoders, then prepare(). Calling an encoder setter before setOutputFormat
        // throws IllegalStateException.
        mMediaRecorder = new MediaRecorder();
        //设置声音 来源
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        //设置视频 来源
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        //视频输出格式为mp4
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

        //文件的保存路径(需要提供)
        mMediaName = System.currentTimeMillis() + ".mp4";
        mMediaPath = getSaveDirectory() + mMediaName;

        mMediaRecorder.setOutputFile(mMediaPath);
        //设置宽高
        mMediaRecorder.setVideoSize(mWidth, mHeight);
        //设置视频 格式
        mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        //设置音频 格式
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        //设置比特率
        mMediaRecorder.setVideoEncodingBitRate(4147200);
        //FPS
        mMediaRecorder.setVideoFrameRate(18);
        try {
            // A failed prepare() only shows a toast; the later start() in startRecord then throws,
            // and that exception is caught there.
            mMediaRecorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Recorder录像机prepare失败，无法使用，请重新初始化！", Toast.LENGTH_SHORT).show();
        }
    }
    /*
    * 存储文件
    * **/
    private boolean insertVideoIntoMediaStore(Context context, String videoFilePath) {
        // Returns true only if every step completes; the first exception skips the steps that
        // remain and returns false.
        boolean isSuccess = true;
        try {
            ContentResolver resolver = context.getContentResolver();
            File videoFile = new File(videoFilePath);
            //1. 创建视频的资料(content values)
            ContentValues image = getVideoContentValues(context, videoFile, System.currentTimeMillis());
            //2. 插入一笔资料（以得到一个插入的独立空间）(insert)
            Uri imageExternalContentUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, image);
            //3. 写入档案(open outputstream)
            copyVideoToMediaUri(context, resolver, videoFile, imageExternalContentUri);
            //4. 改写这笔资料(更新is_pending属性)(content values update)
            image.clear();
            // Setting IS_PENDING to 0 marks the item as finished so other apps, such as the
            // gallery, can see it.
            image.put(MediaStore.Video.Media.IS_PENDING, 0);
            context.getContentResolver().update(imageExternalContentUri, image, null, null);
            //5. 通知图库更新
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageExternalContentUri));
        } catch (Throwable e) {
            isSuccess = false;
            UniApi.getLogger().e(TAG, e.getMessage());
        }
        return isSuccess;
    }
    /**
     * 将视频文件拷贝到公用的External directory底下(仅videos)
     */
    private void copyVideoToDcim(Context context, String videoFilePath) {
        // Below API 29, the recording is copied byte for byte into DCIM/<package name>/ under the
        // same file name, and the original stays in the record directory.
        File dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File videoFile = new File(videoFilePath);
        File newFile = new File(dcimDir, context.getPackageName() + File.separator + videoFile.getName());
        FileInputStream fis = null;
        BufferedOutputStream bos = null;
        try {
            fis = new FileInputStream(videoFile);
            newFile.getParentFile().mkdirs();
            bos = new BufferedOutputStream(new FileOutputStream(newFile));
            byte[] buf = new byte[1024];
            int read;
            // read returns -1 at end of stream, which ends the loop.
            while ((read = fis.read(buf)) > 0) {
                bos.write(buf, 0, read);
            }
            //更新资料库
            MediaScannerConnection.scanFile(context, new String[] {newFile.getAbsolutePath()}, new String[]{"video/*"}, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                }
            });
        } catch (Throwable ex) {
            UniApi.getLogger().e(TAG, ex.getMessage());
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                UniApi.getLogger().e(TAG, e.getMessage());
            }
        }
    }
    private void copyVideoToMediaUri(Context context, ContentResolver resolver, File videoFile, Uri mediaUri) throws IOException {
        // Writes only when both the device and the app's targetSdkVersion are at Q or above;
        // otherwise it returns without writing, and the source file stays where it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q) {
            // Android Q版本，有SDK targert >=29，仅能透过ContentResolver取得档案操作权(不能再使用传统档的方式)
            OutputStream os = resolver.openOutputStream(mediaUri);
            //将档案内容写入Url资源
            Files.copy(videoFile.toPath(), os);
            // After the copy, the temporary recording is deleted so only the MediaStore copy
            // remains; the result of delete() is not checked.
            os.close();
            //删除暂存档案
            videoFile.delete();
        }
    }
    /*
    * 把保存的文件保存到相册
    * **/
    public void saveVideoToAlbum(){
        try {
            // On API 29+ the video is saved through a MediaStore insert; on older versions it is
            // saved by a direct file copy into public DCIM.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                insertVideoIntoMediaStore(ScreenRecorderService.this, mMediaPath);
            } else {
                copyVideoToDcim(ScreenRecorderService.this, mMediaPath);
            }
        } catch (Throwable e) {
            UniApi.getLogger().e(TAG, e.getMessage());
        }
    }
    public String getSaveDirectory() {
        // Returns <external storage>/record/ with a trailing slash, so a file name can be appended
        // directly. Returns null when storage is not mounted or the directory cannot be created.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {

            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/record/";

            File base = new File(path);
            if (!base.exists() && !base.mkdirs()) {
                return null;
            }
            return path;

        } else {
            return null;
        }
    }
    /**
     * 准备MediaRecorder等，开始录屏
     */
    public boolean startRecord(Intent intent) {
        // Returns false without doing anything when a recording is already running, and false
        // when setup gets no projection.
        if (isRunning) {
            return false;
        }
        //准备VirtualDisplay资源和MediaRecorder资源
        setupMediaProjection(intent);
        if (mMediaProjection == null) {
            return false;
        }
        // Set to false only when start() throws.
        boolean mCreateSuccess = true;
        try {
            //开始录屏
            mMediaRecorder.start();
            // isRunning becomes true only after start() succeeds, so stopRecord ignores a start
            // that failed.
            isRunning = true;
        } catch (Throwable throwable) {
            mCreateSuccess = false;
            UniApi.getLogger().e(TAG, throwable.getMessage());
            Toast.makeText(ScreenRecorderService.this, "开启失败，没有开始录屏", Toast.LENGTH_SHORT).show();
            isRunning = false;
        }
        return mCreateSuccess;
    }
    /**
     * 停止录屏
     */
    public boolean stopRecord() {
        if (!isRunning) {
            return false;
        }
        // The flag is cleared before any cleanup, so a second call, for example from onDestroy
        // after an earlier stop, returns early.
        isRunning = false;
        boolean mStopSuccess = true;
        try {
            // The recorder must be stopped before the file is saved so the MP4 is finished when
            // saveVideoToAlbum reads mMediaPath. MediaRecorder.stop throws a RuntimeException if
            // no valid data was recorded, which leads to the failure toast.
            mMediaRecorder.stop();
            mMediaRecorder.reset();
            virtualDisplay.release();
            saveVideoToAlbum();
            //移除正在录屏的通知
            mNotificationManager.cancel(notificationId);
            Toast.makeText(ScreenRecorderService.this, "录屏结束，保存成功！", Toast.LENGTH_SHORT).show();
        } catch (Throwable throwable) {
            mStopSuccess = false;
            UniApi.getLogger().e(TAG, throwable.getMessage());
            Toast.makeText(ScreenRecorderService.this, "录屏出现异常，视频保存失败！", Toast.LENGTH_SHORT).show();
        } finally {
            // The projection is stopped and the recorder released whether or not the steps above
            // threw.
            mMediaProjection.stop();
            mMediaRecorder.release();
        }
        return mStopSuccess;
    }
    /**
     * RELATIVE_PATH is set only on Q+, which places the file under DCIM/<package name>, the same
     * folder copyVideoToDcim uses on older versions. SIZE is read from the file before
     * copyVideoToMediaUri deletes it.
     */
    public ContentValues getVideoContentValues(Context context, File videoFile, long timestamp) {
        ContentValues values = new ContentValues();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + context.getPackageName());
        }
        values.put(MediaStore.Video.Media.TITLE, videoFile.getName());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, videoFile.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATE_TAKEN, timestamp);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, timestamp);
        values.put(MediaStore.MediaColumns.DATE_ADDED, timestamp);
        values.put(MediaStore.MediaColumns.SIZE, videoFile.length());
        return values;
    }
}
