/*
 * Holds one prefetched MTOP result: its status, its response, the time that response was set, and
 * the task messages waiting on it. The static helpers convert any Serializable object to bytes and
 * back with Java serialization, passing through an optional EncryptionUtils. The same encryption
 * setting must be passed to convertToBytes and convertToObject, because decryption runs exactly
 * when an EncryptionUtils is supplied.
 */
package mivevan.android.mtop.prefetch;

import android.util.Log;

import mivevan.android.cache.utils.CacheUtil;
import mivevan.android.common.utils.EncryptionUtils;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uniapi.UniApi;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class CacheItem implements Serializable {
    public enum PrefetchStatus {
        RUNNING, // 执行中
        FINISH, // 执行成功
        FAIL, // 执行失败
    }

    private PrefetchStatus mStatus;
    private long timestamp;
    private Object response;
    private IMTOPDataObject request;
    /**
     * Messages queued through addMtopNetMessage while the prefetch runs. getTaskList returns this
     * list itself, so callers share it and can modify it. The initial capacity of 5 only sizes the
     * backing array.
     */
    private ArrayList<MTopNetTaskMessage> mTopNetTaskMessageArrayList = new ArrayList(5);

    /**
     * Returns null on any failure, including a response that is not Serializable; the exception is
     * only logged. When encryption is requested it runs after serialization, so the returned bytes
     * are the encrypted object stream.
     */
    public static byte[] convertToBytes(EncryptionUtils encryptionUtils, Object response) {
        byte[] byteArray = null;

        ByteArrayOutputStream byteArrayOutputStream = null;
        ObjectOutputStream oos = null;
        try
        {
            byteArrayOutputStream = new ByteArrayOutputStream(512);
            oos = new ObjectOutputStream(byteArrayOutputStream);
            oos.writeObject(response);
            byteArray = byteArrayOutputStream.toByteArray();

            if (encryptionUtils != null) {
                byteArray = encryptionUtils.encrypt(byteArray);
            }
        }
        catch (Exception e)
        {
            Log.w("StackTrace", e);
        }
        finally {
            // Closed in finally so the streams are released on the failure path too.
            CacheUtil.closeQuietly(oos);
            CacheUtil.closeQuietly(byteArrayOutputStream);
        }

        return byteArray;
    }

    /**
     * Reads the whole input into memory in 1 KB chunks before decrypting, because decryption works
     * on a complete byte array. Returns null for a null stream or on any read, decrypt or
     * deserialization failure. The caller's stream is read to its end but not closed here.
     */
    public static Object convertToObject(EncryptionUtils encryptionUtils, InputStream in) {
        if (in == null) {
            return null;
        }

        Object obj = null;

        ObjectInputStream bis = null;
        InputStream is = null;
        ByteArrayOutputStream outputStream = null;
        try
        {
            outputStream = new ByteArrayOutputStream();

            byte[] b = new byte[1024];
            for (int n; (n = in.read(b)) != -1; ) {
                outputStream.write(b, 0, n);
            }
            byte[] cache = outputStream.toByteArray();
            if (encryptionUtils != null) {
                cache = encryptionUtils.decrypt(cache);
            }

            is = new ByteArrayInputStream(cache);
            bis = new ObjectInputStream(is);
            obj = bis.readObject();
        }
        catch (Exception e)
        {
            Log.w("StackTrace", e);
        }
        finally {
            CacheUtil.closeQuietly(bis);
            CacheUtil.closeQuietly(is);
            CacheUtil.closeQuietly(outputStream);
        }

        return obj;
    }

    public void addMtopNetMessage(MTopNetTaskMessage msg){
        if(mTopNetTaskMessageArrayList!=null){
            mTopNetTaskMessageArrayList.add(msg);
        }
    }

    public Object getResponse() {
        return this.response;
    }
    public PrefetchStatus getStatus() {
        return this.mStatus;
    }
    public ArrayList<MTopNetTaskMessage> getTaskList(){
        return this.mTopNetTaskMessageArrayList;
    }
    public long getTimestamp() {
        return this.timestamp;
    }

    public void setRequest(IMTOPDataObject req){
        this.request = req;
        if (req == null) {
            UniApi.getLogger().i("", "req is null");
        }
    }

    public void setResponse(Object res) {
        this.response = res;
        // Setting a response also records the current time, which the prefetch policies compare
        // against maxAge. A later setTimestamp call overwrites that time.
        this.timestamp = System.currentTimeMillis();
    }
    public void setStatus(PrefetchStatus status){
        this.mStatus = status;
    }
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
