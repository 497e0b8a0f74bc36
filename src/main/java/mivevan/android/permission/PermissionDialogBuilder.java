/*
 * Builds and shows a non-cancellable alert that explains why runtime permissions are needed.
 * setPermissions replaces the list with what PermissionsHelper.findDeniedPermissions returns and
 * drops coarse location when fine location is also present. buildPermissionMessage and
 * buildPermissionNames turn that list into explanation text and a joined list of short names using
 * the static text table. show creates the dialog, shows it, sets the inflated content, then binds
 * the texts, the confirm button and the window width.
 */
package mivevan.android.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.util.Pair;

import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.getit.GetIt;
import mivevan.android.logger.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PermissionDialogBuilder {

    /**
     * Maps a permission to a pair of short name and explanation; permissions missing from this
     * table are skipped by both text builders.
     */
    static final Map<String, Pair<String, String>> permissionTexts= new HashMap<String, Pair<String, String>>();

    static {
        permissionTexts.put(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                            Pair.create("旅行定位", "为你推荐周边热门景点、优质酒店、专属优惠")
        );
        // Coarse and fine share the same texts; deduplication keeps them from both appearing
        // together.
        permissionTexts.put(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                        Pair.create("旅行定位", "为你推荐周边热门景点、优质酒店、专属优惠")
        );
        permissionTexts.put(
                Manifest.permission.READ_CONTACTS,
                        Pair.create("通讯录", "开启后，可快速添加酒店入住人、机票乘机人等信息")
        );
        permissionTexts.put(
                Manifest.permission.CAMERA,
                        Pair.create("摄像头", "开启后，可便捷使用景区扫码、证件扫描等功能")
        );
        permissionTexts.put(
                Manifest.permission.RECORD_AUDIO,
                        Pair.create("麦克风", "开启后，可体验语音搜索等功能")
        );
        permissionTexts.put(
                Manifest.permission.READ_PHONE_STATE,
                        Pair.create("手机/电话信息",
                                "为了正常识别手机设备、运营商网络和本机手机号，进行手机认证，保证账号安全，云途需要用到手机/电话权限")
        );

        permissionTexts.put(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                        Pair.create("存储权限", "当您进行读取图片等操作时需要使用手机存储权限")
        );
    }

    /**
     * Receives the dialog and BUTTON_POSITIVE on confirm; nothing in this class assigns it.
     */
    protected DialogInterface.OnClickListener positiveListener;

    /**
     * 待检查的权限列表
     */
    protected List<String> permissions;

    /**
     * 自定义标题
     */
    protected String customTitle;

    /**
     * Host activity used to build the dialog and inflate layouts, and by the subclass to attach
     * its view.
     */
    protected Activity activity;

    protected Logger logger = GetIt.getInstance(Logger.class);

    public PermissionDialogBuilder(Activity activity) {
        this.activity = activity;
    }

    private AlertDialog createDialog() {
        // A new dialog is built on each show call.
        AlertDialog builder = new AlertDialog.Builder(activity, mivevan.android.appcompat.R.style.AppDialogTheme).create();
        builder.setCancelable(false); // 使其不能通过back关闭弹窗
        return builder;
    }

    /**
     * 过滤权限：COARSE 和 FINE 同时存在时移除 COARSE，让二者不会放在一块申请。
     */
    private void dedupeLocationPermissions(List<String> permissions){
        // The first pass only records which location permissions are present. Example: [COARSE,
        // FINE, CAMERA] becomes [FINE, CAMERA], while [COARSE, CAMERA] is left unchanged.
        boolean has_coarse=false;
        boolean has_fine=false;
        for(String p : permissions){
            if(TextUtils.equals(p, Manifest.permission.ACCESS_COARSE_LOCATION)){
                has_coarse=true;
            }else if(TextUtils.equals(p, Manifest.permission.ACCESS_FINE_LOCATION)){
                has_fine=true;
            }
        }
        if(has_coarse && has_fine){
            // Removing through the iterator avoids a ConcurrentModificationException and drops
            // every coarse entry, including duplicates; the list must support removal.
            Iterator<String> iterator= permissions.iterator();
            while(iterator.hasNext()){
                if(TextUtils.equals(iterator.next(), Manifest.permission.ACCESS_COARSE_LOCATION)){
                    iterator.remove();
                }
            }
        }
    }

    protected void bindDialogView(final AlertDialog alertDialog, View view) {
        TextView tvTitle = (TextView)view.findViewById(R.id.tv_permission_desc);
        String title = buildPermissionMessage();
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.GONE);
        }

        TextView tvMessage = (TextView)view.findViewById(R.id.tv_permission_names);
        String message = buildPermissionNames();
        if (!TextUtils.isEmpty(message)) {
            tvMessage.getPaint().setFakeBoldText(true);
            tvMessage.setText(message);
            tvMessage.setVisibility(View.VISIBLE);
        } else {
            tvMessage.setVisibility(View.GONE);
        }

        view.findViewById(R.id.btn_permission_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveListener != null && alertDialog != null) {
                    // The listener runs before the dialog is dismissed.
                    positiveListener.onClick(alertDialog, DialogInterface.BUTTON_POSITIVE);
                }
                // The dialog is dismissed whether or not a listener was set.
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
        });
        // The window exists here because show calls this after alert.show(). Only the width is
        // fixed, at 270dp.
        WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
        lp.width = UiUtils.dip2px(view.getContext(), 270);
        alertDialog.getWindow().setAttributes(lp);
    }

    /**
     * 拼接权限名字
     */
    protected String buildPermissionNames() {
        // Returning null makes the names view hidden.
        if (permissions == null || permissions.size() == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("请开启");
        boolean isFirstLine = true;

        // The prefix is always kept, so a list with only unmapped permissions yields the prefix
        // alone. Example: [CAMERA, RECORD_AUDIO] gives the prefix, then the camera name, the
        // connector and the microphone name.
        for (final String permission : permissions) {
            Pair<String, String> pair = permissionTexts.get(permission);
            if (pair != null) {
                if (!isFirstLine) {
                    sb.append("和");
                }
                sb.append(pair.first);
                isFirstLine = false;
            }
        }

        return sb.toString();
    }

    /**
     * 获取权限说明文字
     */
    protected String buildPermissionMessage() {
        // A custom title wins even when the permission list is null or empty.
        if (!TextUtils.isEmpty(customTitle)) {
            return customTitle;
        } else if (permissions == null || permissions.size() == 0) {
            return null;
        } else if (permissions.size() == 1) {
            Pair<String, String> pair = permissionTexts.get(permissions.get(0));
            return pair != null ? pair.second : null;
        } else {
            StringBuilder sb = new StringBuilder();
            boolean isFirst = true;
            for (final String permission : permissions) {
                Pair<String, String> pair = permissionTexts.get(permission);
                if (pair != null) {
                    if (!isFirst) {
                        // Each mapped explanation goes on its own line, with no trailing newline.
                        sb.append('\n');
                    }
                    sb.append(pair.second);
                    isFirst = false;
                }
            }
            return sb.toString();
        }
    }

    public PermissionDialogBuilder setPermissions(String[] permArray) {
        // This must be called before show, or both texts are hidden unless a custom title is set.
        // The returned list is changed in place by the deduplication.
        List<String> permissionsLinked = PermissionsHelper.findDeniedPermissions(permArray);
        dedupeLocationPermissions(permissionsLinked);
        this.permissions = permissionsLinked;
        return this;
    }

    public PermissionDialogBuilder setCustomTitle(String title) {
        this.customTitle = title;
        return this;
    }

    public void show() {
        AlertDialog alert = createDialog();
        try {
            // Any failure while showing or binding is logged and not rethrown.
            alert.show();
            View view = LayoutInflater.from(activity).inflate(R.layout.permission_dialog, null);
            alert.setContentView(view); // 在 show 之后再 setContentView
            bindDialogView(alert, view);
        } catch (Throwable e) {
            logger.error("StackTrace", e);
        }
    }

    /**
     * Does nothing here; this dialog closes itself through the confirm button because it cannot be
     * cancelled.
     */
    public void dismiss() {

    }
}
