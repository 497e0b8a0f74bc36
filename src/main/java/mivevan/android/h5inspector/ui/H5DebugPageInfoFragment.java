/*
 * Shows a summary of one inspected page and, depending on its view type, switches that store debug
 * options in the environment's params. onCreate resolves the DebugHelper from the "hashCode"
 * argument, records the view type from "debugview_type" on it, and builds infoList once.
 * onCreateView then calls initView, which reveals the sections for that type and attaches
 * PageInfoAdapter to show infoList. Each switch option is read with getDebugConfig and written
 * with setDebugConfig as a "true" or "false" string, and the Flutter render mode is stored
 * directly as one of three strings.
 */
package mivevan.android.h5inspector.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.common.utils.StringUtils;
import mivevan.android.environment.EnvConstant;
import mivevan.android.h5inspector.DebugHelper;
import mivevan.android.h5inspector.ZenvelixInspectorManager;
import mivevan.android.h5inspector.impl.R;
import mivevan.android.h5inspector.model.ErrorInfo;
import mivevan.android.tracker.page.TrackParams;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

public class H5DebugPageInfoFragment extends Fragment implements TrackParams {
    /**
     * Built once in onCreate and shown by PageInfoAdapter in this order.
     */
    private List<String> infoList = new ArrayList<>();
    private DebugHelper debugHelper;

    class ViewHolder {
        public TextView textView;
    }

    class PageInfoAdapter extends BaseAdapter {
        @Override
        public String getItem(int i) {
            return infoList.get(i);
        }

        @Override
        public int getCount() {
            return infoList.size();
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            View result;

            if (convertView == null) {
                holder = new ViewHolder();
                result = LayoutInflater.from(getContext()).inflate(R.layout.item_page_info, null);
                holder.textView = (TextView) result.findViewById(R.id.tv_page_info);
                result.setTag(holder);
            } else {
                result = convertView;
                holder = (ViewHolder) result.getTag();
            }

            String info = getItem(position);
            holder.textView.setText(info);
            // Error entries are built to start with "errCode", so they are drawn red and every
            // other entry uses the dark default color.
            if (info.startsWith("errCode")) {
                holder.textView.setTextColor(0xffff0000);
            } else {
                holder.textView.setTextColor(Color.parseColor("#202325"));
            }

            return result;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        int hashCode = bundle.getInt("hashCode");
        String viewType = bundle.getString("debugview_type");
        debugHelper = ZenvelixInspectorManager.getInstance().getHelperByHash(hashCode);
        // Enum.valueOf throws if "debugview_type" is missing or is not exactly H5, WEEX or
        // FLUTTER; the type is written onto the shared helper, which initView reads to choose
        // which sections to show.
        debugHelper.viewType = DebugView.ViewType.valueOf(viewType);
        infoList.add("环境: " + getEnvInfo());
        infoList.add("url: " + debugHelper.getUrl());
        infoList.add("参数:\n" + debugHelper.getQueryParams());
        // Load timings and traffic totals are listed only for H5 pages.
        if(debugHelper.viewType == DebugView.ViewType.H5){
            infoList.add("加载时间:\n" + getPerformanceData());
            infoList.add("线上流量统计：\n" + StringUtils.formatSize(debugHelper.getTotalSize()));
        }

        // All errors are joined into one entry and inserted at index 0 so it shows first; two
        // errors give "errCode: A\nerrMsg: x\n\nerrCode: B\nerrMsg: y\n\n".
        if (debugHelper.errors.size() > 0) {
            String error = "";
            for (int i = 0; i < debugHelper.errors.size(); i++) {
                ErrorInfo info = debugHelper.errors.get(i);
                error += String.format("errCode: %s\nerrMsg: %s\n\n", info.title, info.content);
            }
            infoList.add(0, error);
        }
    }

    private TextView mTvIsUseUC;
    private CheckBox uccoreSwitch;
    private CheckBox weexSwitch;
    private CheckBox whitelistSwitch;
    private Button btnForceRenderMode;

    /**
     * Reads a stored option: null or empty falls back to defVal; otherwise Boolean.parseBoolean
     * treats only "true", in any case, as true, so any other text reads as false, not as the
     * default.
     */
    private boolean getDebugConfig(String key, boolean defVal){
        String value = UniApi.getEnvironment().getParam(key);
        if(!TextUtils.isEmpty(value)){
            return Boolean.parseBoolean(value);
        }
        return defVal;
    }

    /**
     * Maps the environment to a display label; an environment not listed here gives an empty
     * label.
     */
    private String getEnvInfo(){
        EnvConstant e = UniApi.getEnvironment().getEnvConstant();
        if(e == EnvConstant.PRECAST){
            return "预发";
        }else if(e == EnvConstant.DAILY){
            return "日常";
        }else if(e == EnvConstant.MOCK){
            return "MOCK";
        }else if(e == EnvConstant.RELEASE_BETA){
            return "Beta";
        }else if(e == EnvConstant.RELEASE){
            return "线上";
        }
        return "";
    }

    /**
     * Each timing is included only when its timestamp is positive, and it is measured from
     * startLoad. With startLoad 1000, loadEnd 1800 and t1 and t2 unset, the result is the page
     * title followed directly by {"t0":800}.
     */
    private String getPerformanceData() {
        JSONObject obj = new JSONObject();

        if (debugHelper.loadEnd > 0) {
            obj.put("t0", debugHelper.loadEnd - debugHelper.startLoad);
        }
        if (debugHelper.t1 > 0) {
            obj.put("t1", debugHelper.t1 - debugHelper.startLoad);
        }
        if (debugHelper.t2 > 0) {
            obj.put("t2", debugHelper.t2 - debugHelper.startLoad);
        }
        return debugHelper.pageTitle + obj.toJSONString();
    }

    /**
     * Stores the flag as "true" or "false", the form getDebugConfig parses back.
     */
    private void setDebugConfig(String key, boolean value){
        UniApi.getEnvironment().putParam(key, String.valueOf(value));
    }

    /**
     * Only the empty string, "texture" and "surface" change the label; any other stored value
     * leaves the button text as it was.
     */
    private void updateForceButtonText(){
        String v = UniApi.getEnvironment().getParam("FlutterForceRenderMode");
        if("".equals(v)){
            btnForceRenderMode.setText("默认");
        }else if("texture".equals(v)){
            btnForceRenderMode.setText("texture");
        }else if("surface".equals(v)){
            btnForceRenderMode.setText("surface");
        }
    }

    public void initView(View root) {
        // With no helper, nothing is set up, not even the list adapter.
        if(debugHelper != null){
            // H5 gets the web view core switch here and, below, the whitelist and weex switches;
            // WEEX gets only those two; FLUTTER gets only the render-mode button.
            if(debugHelper.viewType == DebugView.ViewType.H5){
                mTvIsUseUC = (TextView) root.findViewById(R.id.tv_is_use_uc);
                // The label reflects debugHelper.active, while the checkbox below reflects the
                // stored isUseSystemWebView option.
                mTvIsUseUC.setText("UC内核开关: " + (debugHelper.active ? "当前内核 - uc webview" : "当前内核 - system webview"));
                uccoreSwitch = (CheckBox)root.findViewById(R.id.cb_uccore);
                // The stored state is applied before the listener is attached, so this first
                // setChecked does not write the option back.
                uccoreSwitch.setChecked(getDebugConfig("isUseSystemWebView", false));
                uccoreSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        setDebugConfig("isUseSystemWebView", b);
                    }
                });
                root.findViewById(R.id.layout_uccore).setVisibility(View.VISIBLE);
            }

            if(debugHelper.viewType == DebugView.ViewType.H5 || debugHelper.viewType == DebugView.ViewType.WEEX){
                whitelistSwitch = (CheckBox)root.findViewById(R.id.cb_whitelist);
                whitelistSwitch.setChecked(getDebugConfig("h5BlackList", false));
                whitelistSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        setDebugConfig("h5BlackList", b);
                    }
                });
                root.findViewById(R.id.layout_whitelist).setVisibility(View.VISIBLE);

                weexSwitch = (CheckBox)root.findViewById(R.id.cb_weex);
                // Weex defaults to on when the option was never stored, unlike the other two
                // switches.
                weexSwitch.setChecked(getDebugConfig("isUseWeex", true));
                weexSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        setDebugConfig("isUseWeex", b);
                    }
                });
                root.findViewById(R.id.layout_weex).setVisibility(View.VISIBLE);
            }

            if(debugHelper.viewType == DebugView.ViewType.FLUTTER){
                root.findViewById(R.id.layout_flutter).setVisibility(View.VISIBLE);
                btnForceRenderMode = (Button)root.findViewById(R.id.btn_force_render_mode);
                // Each dialog button stores its mode and refreshes the label; the dialog cannot be
                // cancelled, so it closes only through one of the three choices.
                btnForceRenderMode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder=new AlertDialog.Builder(getContext());
                        builder.setTitle("选择");
                        builder.setMessage("强制开启Flutter渲染模式");
                        builder.setNeutralButton("默认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                UniApi.getEnvironment().putParam("FlutterForceRenderMode", "");
                                updateForceButtonText();
                            }
                        });
                        builder.setNegativeButton("texture", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                UniApi.getEnvironment().putParam("FlutterForceRenderMode", "texture");
                                updateForceButtonText();
                            }
                        });
                        builder.setPositiveButton("surface", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                UniApi.getEnvironment().putParam("FlutterForceRenderMode", "surface");
                                updateForceButtonText();
                            }
                        });
                        builder.setCancelable(false);
                        builder.show();
                    }
                });
                // Shows the currently stored mode as soon as the section appears.
                updateForceButtonText();
            }

            ((ListView) root.findViewById(R.id.lv_page_info)).setAdapter(new PageInfoAdapter());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_page_info, container, false);
        // infoList was already built in onCreate, so the adapter that initView attaches has its
        // data.
        initView(root);
        return root;
    }

    @Override
    public String getPageName() {
        return "page";
    }

    @Override
    public String getPageSpmCnt() {
        return "181.page.0.0";
    }
}
