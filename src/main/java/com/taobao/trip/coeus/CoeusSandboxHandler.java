/*
 * Serves remote file-system requests on the app's sandbox over the socket. onOpen logs in with the
 * sandbox login type, and onJsonMessage uses the integer type to pick one handler per operation:
 * directory listing, download, folder creation, delete, rename and upload. Each handler checks the
 * data object and its required string fields and returns silently when any is missing or empty.
 * The listing, download and upload handlers reply through the ZenvelixCoeus singleton with the
 * requester's userId; create, delete and rename send nothing back.
 */
package com.taobao.trip.coeus;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.coeus.bean.CoeusUserInfo;
import com.taobao.trip.coeus.bean.DirectoryStruck;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.Handshakedata;

class CoeusSandboxHandler implements CoeusSocketStateListener {

    /**
     * Replies with a one-element list built from dataDir. init sets dataDir only on API level 24
     * and above.
     */
    private void handleDirectoryRequest(JSONObject json) {
        if (json == null) {
            return;
        }

        if (!json.containsKey("data")) {
            return;
        }

        final JSONObject data = json.getJSONObject("data");

        if (data == null) {
            return;
        }

        if (!data.containsKey("userId")) {
            return;
        }

        if (TextUtils.isEmpty(data.getString("userId"))) {
            return;
        }

        final String userId = data.getString("userId");
        List<DirectoryStruck> structs = new ArrayList<>();
        structs.add(DirectoryStruck.makeByFile(ZenvelixCoeus.getInstance().dataDir));

        JSONObject params = new JSONObject();
        params.put("userId", userId);
        params.put("dict", structs);

        ZenvelixCoeus.getInstance().sendMessage(ZenvelixCoeusMessageType.CoeusWSMessageTypeSandboxReqDirectory, params);
    }

    /**
     * Requires non-empty userId and path. fileName and downloadType are sent back without checks
     * and may be null. The file content is Base64 text from encodeFileToBase64ByPath, which is an
     * empty string when the file cannot be read.
     */
    private void handleDownloadRequest(JSONObject json) {
        if (json == null) {
            return;
        }

        if (!json.containsKey("data")) {
            return;
        }

        final JSONObject data = json.getJSONObject("data");

        if (data == null) {
            return;
        }

        if (!data.containsKey("userId")) {
            return;
        }

        if (TextUtils.isEmpty(data.getString("userId"))) {
            return;
        }

        if (!data.containsKey("path")) {
            return;
        }

        if (TextUtils.isEmpty(data.getString("path"))) {
            return;
        }

        final String userId = data.getString("userId");
        final String path = data.getString("path");
        final String fileName = data.getString("fileName");
        final String downloadType = data.getString("downloadType");

        JSONObject params = new JSONObject();
        params.put("userId", userId);
        params.put("filePath", path);
        params.put("fileName", fileName);
        params.put("downloadType", downloadType);
        params.put("fileBase64", CoeusUtils.encodeFileToBase64ByPath(path));

        ZenvelixCoeus.getInstance().sendMessage(ZenvelixCoeusMessageType.CoeusWSMessageTypeSandboxReqUploadFile, params);
    }

    /**
     * mkdir creates only the last path element, so for "/a/b/c" the folder appears only when
     * "/a/b" already exists. An existing path is left as it is, and no reply is sent.
     */
    private void handleCreateFolder(JSONObject json) {
        if (json == null) {
            return;
        }

        if (!json.containsKey("data")) {
            return;
        }

        final JSONObject data = json.getJSONObject("data");

        if (data == null) {
            return;
        }

        if (!data.containsKey("path")) {
            return;
        }

        if (TextUtils.isEmpty(data.getString("path"))) {
            return;
        }
        final File file = new File(data.getString("path"));

        if (!file.exists()) {
            file.mkdir();
        }
    }

    /**
     * File.delete removes a file or an empty directory; a directory that still has contents stays.
     * The result is not reported.
     */
    private void handleDelete(JSONObject json) {
        if (json == null) {
            return;
        }

        if (!json.containsKey("data")) {
            return;
        }

        final JSONObject data = json.getJSONObject("data");

        if (data == null) {
            return;
        }

        if (!data.containsKey("path")) {
            return;
        }

        if (TextUtils.isEmpty(data.getString("path"))) {
            return;
        }

        final File file = new File(data.getString("path"));
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Renames only when oldPath exists and newPath does not, so an existing target is never
     * overwritten. The boolean returned by renameTo is dropped, and no reply is sent.
     */
    private void handleRenameFolder(JSONObject json) {
        if (json == null) {
            return;
        }

        if (!json.containsKey("data")) {
            return;
        }

        final JSONObject data = json.getJSONObject("data");

        if (data == null) {
            return;
        }

        if (!data.containsKey("newPath")) {
            return;
        }

        if (TextUtils.isEmpty(data.getString("newPath"))) {
            return;
        }

        if (!data.containsKey("oldPath")) {
            return;
        }

        if (TextUtils.isEmpty(data.getString("oldPath"))) {
            return;
        }

        final String newPath = data.getString("newPath");
        final String oldPath = data.getString("oldPath");

        final File oldFile = new File(oldPath);
        if (!oldFile.exists()) {
            return;
        }

        final File newFile = new File(newPath);
        if (newFile.exists()) {
            return;
        }

        oldFile.renameTo(newFile);

    }

    /**
     * Writes a Base64 payload to path/name and unpacks it when the name marks an archive. It then
     * sends a status notice whose isSuccessful reflects the file write.
     */
    private void handleUpload(JSONObject json) {
        if (json == null) {
            return;
        }

        if (!json.containsKey("data")) {
            return;
        }

        final JSONObject data = json.getJSONObject("data");

        if (data == null) {
            return;
        }

        if (!data.containsKey("path")) {
            return;
        }

        if (TextUtils.isEmpty(data.getString("path"))) {
            return;
        }

        if (!data.containsKey("name")) {
            return;
        }

        if (TextUtils.isEmpty(data.getString("name"))) {
            return;
        }

        if (!data.containsKey("fileBase64")) {
            return;
        }

        if (TextUtils.isEmpty(data.getString("fileBase64"))) {
            return;
        }

        if (!data.containsKey("userId")) {
            return;
        }

        if (TextUtils.isEmpty(data.getString("userId"))) {
            return;
        }

        final String path = data.getString("path");
        final String name = data.getString("name");
        String base64 = data.getString("fileBase64");
        final String userId = data.getString("userId");
        // strip a data-URI prefix up to the first comma
        final int index = base64.indexOf(",");
        if (index >= 0) {
            base64 = base64.substring(index + 1);
        }

        // For path "/sdcard/x" and name "a.zr" this gives "/sdcard/x/a.zr".
        final String realPath = path + "/" + name;

        boolean success = false;

        if (!TextUtils.isEmpty(base64) && !TextUtils.isEmpty(realPath)) {
            final byte[] bytes = Base64.decode(base64.getBytes(), Base64.DEFAULT);

            final File file = new File(realPath);
            // An existing file is never overwritten: success stays false and the notice reports a
            // failure.
            if (!file.exists()) {
                try {
                    // success becomes true only after write, flush and close all complete; any
                    // throwable along the way leaves it false.
                    FileOutputStream fos = new FileOutputStream(realPath);
                    fos.write(bytes);
                    fos.flush();
                    fos.close();
                    success = true;
                } catch (Throwable throwable) {
                    success = false;
                }
            }
        }
        if (success) {
            // Unpacks when the full path ends in .coeus or .zr, or when the name contains .coeus.
            // or .zr. inside it, as in "page.coeus.zip".
            if (realPath.endsWith(".coeus") || realPath.endsWith(".zr") || name.contains(".coeus.") || name.contains(".zr.")) {
                // Drops the last extension, so "/d/page.zr" unpacks into "/d/page" and
                // "/d/page.coeus.zip" unpacks into "/d/page.coeus".
                final String destDir = realPath.replaceAll("\\.[^\\.]+$","");
                try {
                    // An unzip failure is printed but leaves success unchanged, so the notice
                    // reflects only the file write.
                    CoeusUtils.unzip(realPath, destDir);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }

        if (!TextUtils.isEmpty(userId)) {
            final JSONObject params = new JSONObject();
            params.put("userId", userId);
            params.put("isSuccessful", success);
            params.put("fileName", name);

            ZenvelixCoeus.getInstance().sendMessage(ZenvelixCoeusMessageType.CoeusWSMessageTypeSandboxReqDownloadStatueNotice, params);
        }
    }

    /**
     * Same login as the H5 handler but with the sandbox login type. It writes to the same shared
     * user info object.
     */
    private void sendLogin() {

        final CoeusUserInfo userInfo = ZenvelixCoeus.getInstance().getUserInfo();
        userInfo.loginTime = CoeusUtils.formatDate(new Date());
        userInfo.appStatus = 1;
        userInfo.loginType = CoeusUserInfo.ZenvelixCoeusLoginType.ZenvelixCoeusLoginTypeSandbox.getType();
        userInfo.socketConfig = new CoeusUserInfo.SocketConfig();

        final JSONObject json = (JSONObject) JSON.toJSON(userInfo);

        ZenvelixCoeus.getInstance().sendMessage(ZenvelixCoeusMessageType.CoeusWSMessageTypeCommonReqLogin, json);

    }

    @Override
    public void onOpen(WebSocket paramWebSocket, Handshakedata paramHandshakedata) {
        sendLogin();
    }

    @Override
    public void onStringMessage(WebSocket paramWebSocket, String paramString) {

    }

    @Override
    public void onJsonMessage(WebSocket paramWebSocket, JSONObject json) {
        if (json == null) {
            return;
        }

        // A type that matches no branch is ignored.
        final int type = json.getInteger("type");
        if (type == ZenvelixCoeusMessageType.CoeusWSMessageTypeSandboxServerDirectory.getType()) {
            handleDirectoryRequest(json);
        } else if (type == ZenvelixCoeusMessageType.CoeusWSMessageTypeSandboxServerDownLoad.getType()) {
            handleDownloadRequest(json);
        } else if (type == ZenvelixCoeusMessageType.CoeusWSMessageTypeSandboxServerCreateFolder.getType()) {
            handleCreateFolder(json);
        } else if (type == ZenvelixCoeusMessageType.CoeusWSMessageTypeSandboxServerDelete.getType()) {
            handleDelete(json);
        } else if (type == ZenvelixCoeusMessageType.CoeusWSMessageTypeSandboxServerRenameFolder.getType()) {
            handleRenameFolder(json);
        } else if (type == ZenvelixCoeusMessageType.CoeusWSMessageTypeSandboxServerUpload.getType()) {
            handleUpload(json);
        }
    }

    @Override
    public void onBufferMessage(WebSocket paramWebSocket, ByteBuffer paramByteBuffer) {

    }

    @Override
    public void onClose(WebSocket paramWebSocket, int paramInt, String paramString, boolean paramBoolean) {

    }

    @Override
    public void onError(WebSocket paramWebSocket, Exception paramException) {

    }
}
