/*
 * Lets the user switch between a normal scan mode and an AR scan mode with two buttons, and tracks
 * which one is active in mCurMode. Each change of mCurMode goes through changeViewStatus, which
 * updates the selected state of both buttons' icons and labels and then notifies the listener.
 * Clicks switch the mode only when it actually changes. setConfig and setDefaultMode let the host
 * set the button text and the starting mode, and setConfig also returns a timeout read from the
 * same config.
 */
package com.taobao.trip.scancode.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.scancode.R;
import com.taobao.trip.scancode.ar.Utils;

import mivevan.android.uikit.iconfont.IconFontTextView;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫码模式切换视图，支持普通扫码与AR扫码
 */
public class ScanModeView extends LinearLayout {
    private static final String TAG = "ScanModeView";
    /**
     * 当前扫码模式, 枚举类型
     */
    private SCANMODE mCurMode = SCANMODE.NORMAL;
    private LinearLayout mNormalLl, mArLl;
    private TextView mNormalTv, mArTv;
    private IconFontTextView mNormalIftv, mArIftv;
    private ModeChangeListener mModeChangeListener;
    private List<View> mBottomViews;//底部模式按钮列表

    private Context context;


    public ScanModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * 切换模式齐刷刷改变样式
     */
    private void changeViewStatus() {
        // Both the icon and the label of each mode get the selected flag, so their selected-state
        // styling follows mCurMode.
        boolean isAR = mCurMode == SCANMODE.AR;
        //更新各模式按钮的选中状态
        mNormalIftv.setSelected(!isAR);
        mNormalTv.setSelected(!isAR);
        mArTv.setSelected(isAR);
        mArIftv.setSelected(isAR);
        // During init no listener is set yet, so that first call only styles the views; the
        // listener hears later changes.
        if (mModeChangeListener != null) {
            mModeChangeListener.modeChanged(mCurMode);
        }
    }

    /**
     * 初始化View, 布局文件
     */
    private void init() {
        // Inflating with this view as root attaches the layout's children directly, which the
        // findViewById calls below depend on.
        View.inflate(getContext(), R.layout.scan_mode_layout, this);
        mNormalLl = (LinearLayout) findViewById(R.id.normal_scan_ll);
        mNormalIftv = (IconFontTextView) findViewById(R.id.normal_scan_iftv);
        mNormalTv = (TextView) findViewById(R.id.normal_scan_tv);
        mArLl = (LinearLayout) findViewById(R.id.ar_scan_ll);
        mArIftv = (IconFontTextView) findViewById(R.id.ar_scan_iftv);
        mArTv = (TextView) findViewById(R.id.ar_scan_tv);
        //设置样式
        changeViewStatus();

        //正常模式的点击事件
        mNormalLl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the mode that is already active is ignored: no restyle, no listener
                // call and no tracking.
                if (mCurMode != SCANMODE.NORMAL) {
                    mCurMode = SCANMODE.NORMAL;//这里切换了
                    changeViewStatus();
                    // Tracking runs only after a real switch and uses a separate button name and
                    // tracking string for each mode.
                    UniApi.getUserTracker().trackViewClick(v, "BottomBtn1", null, "181.8947326.BottomBtn.1");
                }
            }
        });
        //ar模式的点击事件
        mArLl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurMode != SCANMODE.AR) {
                    mCurMode = SCANMODE.AR;
                    changeViewStatus();
                    UniApi.getUserTracker().trackViewClick(v, "BottomBtn2", null, "181.8947326.BottomBtn.2");
                }
            }
        });

        if (mBottomViews == null) {
            mBottomViews = new ArrayList<>();
            // The list order is normal first, then AR, and this list is what setModeViewConfig
            // hands to Utils.setViewVisible.
            mBottomViews.add(mNormalLl);
            mBottomViews.add(mArLl);
        }
    }

    /**
     * 获得当前扫码模式
     *
     * @return 返回当前的扫码类型
     */
    public SCANMODE getCurMode() {
        return mCurMode;
    }

    /**
     * 配置模式按钮的文本，并读取自动关闭时间
     *
     * @param config 格式为 {"qrCode":"...","arCode":"...","timeOut":...},分别为本地扫码文本，AR扫描文本，自动关闭时间
     * @return timeOut 的值，配置为空或解析失败时返回 null
     */
    public Integer setConfig(String config) {
        try {
            // The literal string "null" is treated the same as an empty config.
            if (!TextUtils.isEmpty(config) && !TextUtils.equals(config, "null")) {
                JSONObject json = JSON.parseObject(config);
                String localString = json.getString("qrCode");
                String arString = json.getString("arCode");
                // A missing or empty label keeps the text that the layout already has.
                if (!TextUtils.isEmpty(localString)) {
                    mNormalTv.setText(localString);
                }
                if (!TextUtils.isEmpty(arString)) {
                    mArTv.setText(arString);
                }
                // fastjson's getIntValue gives 0 when timeOut is absent, so a parsed config
                // without it returns 0, not null.
                return json.getIntValue("timeOut");
            }
        } catch (Exception e) {
            // Malformed JSON is logged and falls through to return null; any labels set before the
            // failure stay in place.
            UniApi.getLogger().e(TAG, e.getMessage());
        }
        return null;
    }

    /**
     * 设置默认的扫码模式
     *
     * @param defaultValue "arCode"则默认展示AR扫码
     */
    public void setDefaultMode(String defaultValue) {
        // Any value other than "arCode" leaves the current mode as it is rather than resetting it
        // to NORMAL; the listener hears the switch only if it was registered first.
        if (TextUtils.equals(defaultValue, "arCode")) {
            mCurMode = SCANMODE.AR;
            changeViewStatus();
        }
    }

    /**
     * 监听模式切换使用
     */
    public interface ModeChangeListener {
        void modeChanged(SCANMODE curMode);
    }

    public void setModeChangeListener(ModeChangeListener modeChangeListener) {
        this.mModeChangeListener = modeChangeListener;
    }

    /**
     * 根据配置控制底部模式按钮的显示
     *
     * @param value 显示配置
     */
    public void setModeViewConfig(String value) {
        Utils.setViewVisible(mBottomViews, value);
    }

    /**
     * 扫码模式类型
     */
    public enum SCANMODE {
        /**
         * AR扫码
         */
        AR,
        /**
         * 本地扫码
         */
        NORMAL
    }
}
