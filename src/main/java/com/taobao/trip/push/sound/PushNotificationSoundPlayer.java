/*
 * Plays notification sounds one at a time through one shared SoundPool. play turns a name into a
 * sound object: an http or https URL becomes a downloaded and cached file, and any other name is
 * looked up as a raw resource. The sound is queued, and if nothing is playing it starts at once.
 * Each sound's future completes about one clip length after loading, on success or failure.
 * Completion clears the playing flag and posts message 1 to the main-thread handler, which polls
 * the next sound until the queue is empty.
 */
package com.taobao.trip.push.sound;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.analytics.utils.MD5Utils;

import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Deque;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import java9.util.concurrent.CompletableFuture;
import java9.util.function.Consumer;
import java9.util.function.Function;
import java9.util.function.Supplier;

public class PushNotificationSoundPlayer {
    /**
     * True from the moment a sound is polled until its future completes, so play knows whether it
     * must start the queue itself.
     */
    private final AtomicBoolean playing = new AtomicBoolean(false);
    /**
     * FIFO queue: sounds are added at the tail and polled from the head. It is accessed only
     * through the synchronized methods on this instance.
     */
    private final Deque<NotificationSound> queue = new LinkedList<>();
    private final SoundPool soundPool = new SoundPool.Builder().build();
    private final Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(@NonNull Message msg) {
            // Message 1 is sent only by the completion callbacks in playNext, so playback of the
            // next sound always resumes on the main thread.
            if (msg.what == 1) {
                playNext();
            }
        }

    };

    private synchronized NotificationSound pollSound() {
        if (queue.isEmpty()) {
            return null;
        }
        return queue.poll();
    }

    private synchronized void enqueueSound(NotificationSound sound) {
        queue.add(sound);
    }

    /**
     * The Holder class builds the single instance the first time this is called.
     */
    public static PushNotificationSoundPlayer getInstance() {
        return Holder.instance;
    }

    private NotificationSound createSound(@NonNull Context context, @NonNull String soundName) {
        if (TextUtils.isEmpty(soundName)) {
            return null;
        }

        // A URL gives a NetworkSound no matter how it ends. Any other name is treated as a raw
        // resource name.
        if (soundName.startsWith("http://") || soundName.startsWith("https://")) {
            return new NetworkSound(context, soundPool, handler, soundName);
        } else {
            // A dot after the first character is cut off with what follows, so "ding.mp3" becomes
            // "ding". A name such as ".mp3", whose only dot is at index 0, is kept as is.
            int i = soundName.lastIndexOf(".");
            if (i > 0) {
                soundName = soundName.substring(0, i);
            }
            // getIdentifier returns 0 when no raw resource has that name, and then no sound is
            // created.
            int resId = context.getResources().getIdentifier(soundName, "raw", context.getPackageName());
            if (resId > 0) {
                return new RawSound(context, soundPool, handler, resId);
            }
        }
        return null;
    }

    /**
     * The first call comes from the thread that called play. Later calls arrive through the
     * handler on the main thread.
     */
    private void playNext() {
        NotificationSound sound = pollSound();
        if (sound == null) {
            UniApi.getLogger().d("PushNotification", "no sound");
            playing.set(false);
        } else {
            UniApi.getLogger().d("PushNotification", "playSoundInner");
            playing.set(true);
            // Success and failure both clear the flag and post message 1, so a failed sound never
            // stalls the queue.
            sound.play()
                //play complete
                .thenAccept(new Consumer<Void>() {
                    @Override
                    public void accept(Void unused) {
                        playing.set(false);
                        handler.sendEmptyMessage(1);
                    }
                })
                //play failed
                .exceptionally(new Function<Throwable, Void>() {
                    @Override
                    public Void apply(Throwable throwable) {
                        playing.set(false);
                        handler.sendEmptyMessage(1);
                        return null;
                    }
                });
        }
    }

    /**
     * A null or non-numeric string throws NumberFormatException inside parseInt, so both cases
     * return the default.
     */
    private static int parseIntOrDefault(String num, int defaultVal) {
        try {
            return Integer.parseInt(num);
        } catch (NumberFormatException e) {
            return defaultVal;
        }
    }

    /**
     * Unknown or empty names return without queuing anything, and no error is raised.
     */
    public void play(@NonNull Context context, @NonNull String soundName) {
        NotificationSound sound = createSound(context, soundName);
        if (sound == null) {
            return;
        }
        enqueueSound(sound);
        // If a sound is already playing, the new one only waits in the queue. The running sound's
        // completion picks it up.
        if (!playing.get()) {
            playNext();
        }
    }

    private PushNotificationSoundPlayer() {
    }

    private static abstract class NotificationSound {
        protected Context context;
        protected SoundPool soundPool;
        protected Handler handler;

        public NotificationSound(Context context, Handler handler, SoundPool soundPool) {
            this.context = context;
            this.soundPool = soundPool;
            this.handler = handler;
        }

        /**
         * Returns 1000 ms when there is no URI, when the duration metadata is missing or not
         * numeric, or when reading it throws.
         */
        int getDurationMillis() {
            try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
                Uri uri = getUri();
                if (uri != null) {
                    retriever.setDataSource(context, uri);
                    String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    return parseIntOrDefault(durationStr, 1000);
                } else {
                    return 1000;
                }
            } catch (Throwable tr) {
                UniApi.getLogger().e("PushNotification", "soundDurationInMillis error: ", tr);
                return 1000;
            }
        }

        abstract int load();

        abstract Uri getUri();

        /**
         * Runs in two stages on the default async executor. First the load is requested and a
         * listener is set to play that sample. Then the same chain sleeps for the clip's duration,
         * so the returned future completes about when playback ends.
         */
        CompletableFuture<Void> play() {
            return CompletableFuture
                .supplyAsync(new Supplier<Integer>() {

                    @Override
                    public Integer get() {
                        // 发出音频加载请求
                        final int loadId = load();
                        // Setting the listener replaces any earlier one on the shared pool. The
                        // play call uses volume 1 for both channels, priority 1, no loop and
                        // normal rate.
                        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                            @Override
                            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                                // 加载成功, 播放
                                soundPool.play(loadId, 1, 1, 1, 0, 1);
                            }
                        });
                        return loadId;
                    }

                })
                .thenAccept(new Consumer<Integer>() {

                    @Override
                    public void accept(Integer loadId) {
                        // 获取播放时长, 等待播放完成, 播放完成后原如下一个音频.
                        long durationMillis = getDurationMillis();
                        // A 2300 ms clip blocks this executor thread for 2300 ms before the future
                        // completes.
                        try {
                            Thread.sleep(durationMillis);
                        } catch (Throwable tr) {
                            // ignore
                        }
                    }

                });
        }

    }

    /**
     * Plays a local file by path. Its file URI lets the base class read the clip's duration.
     */
    private static class FileSound extends NotificationSound {
        private final String path;

        public FileSound(@NonNull Context context, @NonNull SoundPool pool, @NonNull Handler handler, @NonNull String path) {
            super(context, handler, pool);
            this.path = path;
        }

        @Override
        int load() {
            return soundPool.load(path, 1);
        }

        @Override
        Uri getUri() {
            return Uri.fromFile(new File(path));
        }
    }

    /**
     * 播放网络音区会先下载, 延迟较长, 不适合秒响类. 网络播放, 最好在前一个播放的时候, 就能下载完.
     */
    private static class NetworkSound extends NotificationSound {
        private final String url;
        /**
         * Built on each load so that both the cached-file branch and the download callback load
         * the same path.
         */
        private FileSound fileSound;

        public NetworkSound(@NonNull Context context, @NonNull SoundPool pool, @NonNull Handler handler, @NonNull String url) {
            super(context, handler, pool);
            this.url = url;
        }

        /**
         * The result is true only when the whole stream was copied and the temporary file was
         * renamed into place. Any exception is logged and gives false.
         */
        private static CompletableFuture<Boolean> downloadFile(String urlStr, String filePath) {
            return CompletableFuture
                    .supplyAsync(new Supplier<Boolean>() {
                        @Override
                        public Boolean get() {
                            try {
                                UniApi.getLogger().d("PushNotification", "download file " + urlStr + " to " + filePath);
                                URL url = new URL(urlStr);
                                InputStream stream = url.openStream();

                                File file = new File(filePath);
                                File bakDir = file.getParentFile();
                                if (bakDir != null) {
                                    if (!bakDir.exists()) {
                                        bakDir.mkdirs();
                                    }
                                }

                                // Writing to a .tmp file first means the final path appears only
                                // after a full copy, and load relies on that path's existence to
                                // skip downloading.
                                File tmpFile = new File(filePath + ".tmp");
                                OutputStream outputStream = new FileOutputStream(tmpFile);
                                byte[] buffer = new byte[1024];
                                int i;
                                // read returns -1 at end of stream, which ends the loop.
                                while ((i = stream.read(buffer)) > 0) {
                                    outputStream.write(buffer, 0, i);
                                }

                                stream.close();
                                outputStream.close();
                                return tmpFile.renameTo(file);
                            } catch (Throwable tr) {
                                UniApi.getLogger().logThrowable("PushNotification", tr);
                                return false;
                            }
                        }
                    });
        }

        @Override
        int load() {
            Uri soundUri = getUri();
            File soundFile = new File(soundUri.getPath());
            fileSound = new FileSound(context, soundPool, handler, soundFile.getAbsolutePath());
            // A cached copy from an earlier play is loaded at once, without any network access.
            if (soundFile.exists()) {
                return fileSound.load();
            }
            // When the download fails, the stage yields -1 instead of a sample id.
            CompletableFuture<Integer> future = downloadFile(url, soundFile.getAbsolutePath())
                .thenApply(new Function<Boolean, Integer>() {
                    @Override
                    public Integer apply(Boolean success) {
                        if (success) {
                            return fileSound.load();
                        }
                        return -1;
                    }
                });
            try {
                // Waits at most 1000 ms for the download and load. A timeout or any error returns
                // -1.
                return future.get(1000, TimeUnit.MILLISECONDS);
            } catch (Throwable tr) {
                //超时或出现错误, 就不能播放
                return -1;
            }
        }

        @Override
        Uri getUri() {
            // The MD5 of the URL names the cache file under filesDir/sound, so the same URL always
            // maps to the same file.
            String fileKey = MD5Utils.md5(url.getBytes());
            File soundFile = new File(context.getFilesDir(), "sound" + File.separator + fileKey);
            return Uri.fromFile(soundFile);
        }
    }

    private static class RawSound extends NotificationSound {
        private final int resId;

        public RawSound(Context context, SoundPool pool, Handler handler, int resId) {
            super(context, handler, pool);
            this.resId = resId;
        }

        @Override
        int load() {
            return soundPool.load(context, resId, 1);
        }

        @Override
        Uri getUri() {
            // This android.resource URI points at the raw resource so its duration metadata can be
            // read.
            return Uri.parse("android.resource://" + context.getPackageName() + "/" + resId);
        }
    }

    /**
     * Holder's static field is initialized when getInstance first touches the class, which gives
     * lazy creation of one instance.
     */
    private static class Holder {
        private static final PushNotificationSoundPlayer instance = new PushNotificationSoundPlayer();
    }
}
