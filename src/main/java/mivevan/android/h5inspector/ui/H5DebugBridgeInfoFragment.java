/*
 * Shows the bridge calls recorded by one DebugHelper as a list, and prints a tapped call's full
 * details in a text view. onCreate finds the helper from the "hashCode" argument. onCreateView
 * then inflates the layout, and init copies the helper's bridge list into one snapshot that both
 * the adapter and the click handler use, so row positions and clicked entries refer to the same
 * data. Successful calls are drawn in black and failed ones in red, both in the rows and in the
 * detail text.
 */
package mivevan.android.h5inspector.ui;

import android.content.Context;
import android.os.Bundle;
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
import mivevan.android.h5inspector.model.Bridge;
import mivevan.android.tracker.page.TrackParams;

import java.util.LinkedList;

public class H5DebugBridgeInfoFragment extends Fragment implements TrackParams {
    /**
     * Caches a row's two text views in the row's tag, so recycled rows skip findViewById.
     */
    class ViewHolder {
        public TextView nameView;
        public TextView loadTimeView;
    }

    class BridgeInfoAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater = null;
        private LinkedList<Bridge> bridges;

        public BridgeInfoAdapter(Context context, LinkedList<Bridge> bridges) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.bridges = bridges;
        }

        /**
         * LinkedList.get walks the list, so each lookup costs time in proportion to the index.
         */
        public Bridge getItem(int index) {
            return bridges == null ? null : bridges.get(index);
        }

        public int getCount() {
            return bridges == null ? 0 : bridges.size();
        }

        /**
         * Every row reports id 0, so ids cannot tell rows apart; the click handler uses the
         * position instead.
         */
        public long getItemId(int index) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View resultView;
            // A null convertView means a new row must be inflated; otherwise the recycled row's
            // holder is reused, and only its texts and colors are reset below.
            if (convertView == null) {
                holder = new ViewHolder();
                resultView = inflater.inflate(R.layout.item_bridge_info, null);
                holder.nameView = (TextView) resultView
                        .findViewById(R.id.tv_bridge_name);

                holder.loadTimeView = (TextView) resultView
                        .findViewById(R.id.tv_load_time);

                resultView.setTag(holder);
            } else {
                resultView = convertView;
                holder = (ViewHolder) resultView.getTag();
            }

            Bridge bridge = getItem(position);
            holder.nameView.setText(bridge.getName());

            holder.loadTimeView.setText("load time: " + bridge.getLoadTime());
            holder.nameView.setTextColor(bridge.isSuccess() ? 0xff000000 : 0xffff0000);
            holder.loadTimeView.setTextColor(bridge.isSuccess() ? 0xff000000 : 0xffff0000);
            return resultView;
        }
    }

    private BridgeInfoAdapter adapter;
    private ListView mListView;
    private TextView mTvBridgeInfo;

    private DebugHelper helper;

    private void init(View root) {
        // Copies the helper's list once, so calls recorded later do not appear until the view is
        // created again, and positions stay aligned with the adapter's data.
        final LinkedList<Bridge> bridgeList = new LinkedList<>(helper.bridges);
        mListView = (ListView) root.findViewById(R.id.lv_bridge);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setBridgeInfo(bridgeList.get(position));
            }
        });

        adapter = new BridgeInfoAdapter(getActivity(), bridgeList);
        mListView.setAdapter(adapter);
        mTvBridgeInfo = (TextView) root.findViewById(R.id.tv_bridge_info);
    }

    private void setBridgeInfo(Bridge bridge) {
        if (bridge != null) {
            mTvBridgeInfo.setText(bridge.toString());
            mTvBridgeInfo.setTextColor(bridge.isSuccess() ? 0xff000000 : 0xffff0000);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs arguments that carry "hashCode"; this runs before onCreateView, so helper is set
        // by the time init reads it.
        int hashCode = getArguments().getInt("hashCode");
        helper = ZenvelixInspectorManager.getInstance().getHelperByHash(hashCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_bridge_info, container, false);
        init(root);
        return root;
    }

    @Override
    public String getPageName() {
        return "bridge";
    }

    @Override
    public String getPageSpmCnt() {
        return "181.bridge.0.0";
    }
}
