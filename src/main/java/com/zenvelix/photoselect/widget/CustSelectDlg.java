/*
 * Dialog that shows either a caller-supplied content view stretched to full width, or a list of
 * two fixed text options whose taps go to an optional item listener. The choice is fixed by the
 * constructor used and applied in onCreate.
 */
package com.zenvelix.photoselect.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenvelix.rseller2.R;

import java.util.ArrayList;
import java.util.List;

public class CustSelectDlg extends Dialog {
    /**
     * Builds a new list on each call; the entry order fixes the positions the item listener
     * receives, 0 for the first option and 1 for the second.
     */
    List<String> getData(){
        List<String> data = new ArrayList<String>();
        data.add("拍照");
        data.add("从相册中选择");
        return data;
    }
    ListView listView;
    Context context;
    View mContentView;
    AdapterView.OnItemClickListener mItemListener;
    public CustSelectDlg(Context context) {
        super(context, R.style.CustDialog);
        this.context = context;
    }

    public CustSelectDlg(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public CustSelectDlg(Context context, AdapterView.OnItemClickListener listener){
        this(context);
        mItemListener = listener;
    }

    public CustSelectDlg(Context context, View contentView){
        this(context);
        mContentView = contentView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(mContentView != null){
            setContentView(mContentView);
            // Widens the window to match its parent and lets its height follow the custom view's
            // content.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            setContentView(R.layout.layout_select_dlg);
            listView = (ListView)this.findViewById(R.id.list_view);
            listView.setAdapter(new ArrayAdapter<String>(context, R.layout.item_select_dlg, getData()));
            if(null != mItemListener){
                listView.setOnItemClickListener(mItemListener);
            }
        }
    }
}
