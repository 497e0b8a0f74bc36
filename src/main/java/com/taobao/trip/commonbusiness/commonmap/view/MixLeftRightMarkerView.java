/*
 * Builds a map marker from an inflated layout with an icon, a title and a subtitle. Each
 * constructor inflates the layout and looks up the child views once. Callers then either set both
 * texts through setMarkerData or style the children through the getters. A getter or setMarkerData
 * used before construction ends would meet null fields, but no public call can happen that early.
 */
package com.taobao.trip.commonbusiness.commonmap.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenvelix.rseller2.R;

public class MixLeftRightMarkerView extends FrameLayout {

    private View mRootView;
    private ImageView mapMixIcon;
    private TextView textMarkerTitle, textMarkerSubTitle;
    private LinearLayout mixMarkerLayout;
    private Context mContext;

    public MixLeftRightMarkerView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public MixLeftRightMarkerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MixLeftRightMarkerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // mContext is stored before inflating because the inflation uses it, and bindViews must
        // run after inflation so the lookups find the children.
        mRootView = inflate(mContext, R.layout.common_map_mix_marker_view, this);
        bindViews(mRootView);
    }

    private void bindViews(View view){
        mapMixIcon = view.findViewById(R.id.map_mix_icon);
        textMarkerTitle = view.findViewById(R.id.text_marker_title);
        mixMarkerLayout = view.findViewById(R.id.mix_marker_rl_layout);
        textMarkerSubTitle = view.findViewById(R.id.text_marker_sub_title);
    }

    public ImageView getMapMixIcon() {
        return mapMixIcon;
    }

    public TextView getSubTtile() {
        return textMarkerSubTitle;
    }
    public TextView getTitle() {
        return textMarkerTitle;
    }

    /**
     * Both arguments go straight to TextView.setText, so passing null for either clears that line
     * rather than leaving the previous text.
     */
    public void setMarkerData(String title, String subTitle){
        textMarkerTitle.setText(title);
        textMarkerSubTitle.setText(subTitle);
    }


}
