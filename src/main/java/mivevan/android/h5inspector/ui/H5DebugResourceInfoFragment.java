/*
 * Shows the resources one DebugHelper holds as a list and, when a row is tapped, that resource's
 * full text in a view below it. onCreate looks the helper up by the integer stored in the fragment
 * arguments under "hashCode". onCreateView then builds the list from a copy of the helper's
 * resource map, so onCreate must run first and the arguments must carry that key. The copy is
 * taken once, when the view is created, and the inner adapter binds each entry to a recycled row
 * through a ViewHolder.
 */
package mivevan.android.h5inspector.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import mivevan.android.h5inspector.DebugHelper;
import mivevan.android.h5inspector.ZenvelixInspectorManager;
import mivevan.android.h5inspector.impl.R;
import mivevan.android.h5inspector.model.AtsResource;
import mivevan.android.tracker.page.TrackParams;

import java.util.ArrayList;
import java.util.List;

public class H5DebugResourceInfoFragment extends Fragment implements TrackParams {

    private ListView mListView;
    private TextView mTvResourceInfo;
    private ResourceInfoAdapter adapter;
    private DebugHelper helper;


    private void init(View root){

        List<AtsResource> resources;
        // Copies the values while synchronized on the map itself. The list and the click handler
        // then read this snapshot, which later changes to helper.resources do not reach.
        synchronized (helper.resources) {
            resources = new ArrayList<>(helper.resources.values()) ;
        }

        mListView = root.findViewById(R.id.lv_resource);

        // The position indexes the same list the adapter shows, so the tapped row and the details
        // shown always match.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResourceInfo(resources.get(position));
            }
        });

        adapter = new ResourceInfoAdapter(getActivity(), resources);

        mListView.setAdapter(adapter);

        mTvResourceInfo = root.findViewById(R.id.tv_resource_info);

    }

    /**
     * A null resource leaves the previous text in place.
     */
    private void setResourceInfo(AtsResource resource){
        if(resource != null) {
            mTvResourceInfo.setText(resource.toString());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();

        // getInt returns 0 when the key is absent, and a null arguments bundle fails here, so the
        // fragment must be created with arguments.
        int hashCode = bundle.getInt("hashCode");

        helper = ZenvelixInspectorManager.getInstance().getHelperByHash(hashCode);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_h5_debug_resource_info, container, false);

        init(root);

        return root;
    }

    @Override
    public String getPageName() {
        return "resource";
    }

    @Override
    public String getPageSpmCnt() {
        return "181.resource.0.0";
    }

    /**
     * Serves rows straight from the list it is handed, without copying it, so it and the click
     * handler share one list.
     */
    class ResourceInfoAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;
        private List<AtsResource> resources;
        public ResourceInfoAdapter(Context context, List<AtsResource> resources) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.resources = resources;
        }

        @Override
        public AtsResource getItem(int position) {
            return resources.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handler ignores the id.
            return 0;
        }

        @Override
        public int getCount() {
            return resources.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Only a new row is inflated and wired. A recycled row brings its holder back through
            // the tag, so the findViewById lookups run once per row view, and the cost and extra
            // visibility set here is never changed later.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_h5_debug_resource, null);
                holder.tvUrl = (TextView) convertView.findViewById(R.id.tv_url);
                holder.tvCost = (TextView) convertView.findViewById(R.id.tv_cost);
                holder.tvExtra = (TextView) convertView.findViewById(R.id.tv_extra);

                holder.tvCost.setVisibility(View.VISIBLE);
                holder.tvExtra.setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            AtsResource resource = getItem(position);
            // Uses opaque black in ARGB form when fcacheState is 1, and opaque red for any other
            // value.
            holder.tvUrl.setTextColor(resource.fcacheState == 0x1 ? 0xff000000 : 0xffff0000);
            // A null or empty url shows the placeholder text instead.
            if (TextUtils.isEmpty(resource.url)) {
                holder.tvUrl.setText("无url");
            } else {
                holder.tvUrl.setText(resource.url);
            }

            // Offline hits add the fcache info as a third part, e.g. a 120 ms load gives "加载耗时:
            // 120ms / <size text> / fcache: <info>". Other resources get only the first two parts.
            if (resource.isOfflineHit()) {
                holder.tvCost.setText(String.format("加载耗时: %dms / %s / fcache: %s", resource.getLoadTime(), resource.getDataSizeText(), resource.fcacheInfo));
            } else {
                holder.tvCost.setText(String.format("加载耗时: %dms / %s", resource.getLoadTime(), resource.getDataSizeText()));
            }

            return convertView;
        }
    }

    class ViewHolder {
        public TextView tvUrl;
        public TextView tvCost;
        public TextView tvExtra;
    }
}
