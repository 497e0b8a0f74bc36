/*
 * Shows one H5 page's manifest as formatted JSON inside the inspector, and reports fixed page
 * tracking values. onCreate reads the fragment arguments, looks up the matching DebugHelper in the
 * ZenvelixInspectorManager singleton, stamps it with the requested view type and serializes its
 * "manifest" entry with fastjson. onCreateView then inflates the layout and hands that text to the
 * JsonViewer.
 */
package mivevan.android.h5inspector.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.zenvelix.rseller2.R;

import mivevan.android.h5inspector.DebugHelper;
import mivevan.android.h5inspector.ZenvelixInspectorManager;
import mivevan.android.h5inspector.widget.JsonViewer;
import mivevan.android.tracker.page.TrackParams;

public class H5DebugManifestFragment extends Fragment implements TrackParams {
    /**
     * Set in onCreate and read by initView, so onCreate must run first.
     */
    private DebugHelper debugHelper;
    private String manifestText;

    public H5DebugManifestFragment() {
    }

    /**
     * Fills the viewer only when a helper was found and manifest text exists; otherwise the viewer
     * stays as inflated.
     */
    public void initView(View view) {
        if (debugHelper != null) {
            JsonViewer viewer = view.findViewById(R.id.h5_debug_manifest_text);
            if (!TextUtils.isEmpty(manifestText)) {
                viewer.setJson(manifestText);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        int hash = bundle.getInt("hashCode");
        String viewType = bundle.getString("debugview_type");
        debugHelper = ZenvelixInspectorManager.getInstance().getHelperByHash(hash);
        // valueOf needs the argument to match a ViewType constant name exactly.
        debugHelper.viewType = DebugView.ViewType.valueOf(viewType);
        if (debugHelper.dataMap.containsKey("manifest")) {
            // Serialized once here, so initView only passes a ready string to the viewer.
            manifestText = JSON.toJSONString(debugHelper.dataMap.get("manifest"));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.h5inspector_manifest_layout, container, false);
        // Runs after onCreate, so manifestText is already set.
        initView(view);
        return view;
    }

    @Override
    public String getPageName() {
        return "page";
    }

    @Override
    public String getPageSpmCnt() {
        return "181.manifest.0.0";
    }
}
