/*
 * Fragment shown after a passenger confirmation succeeds. onCreateView inflates the layout,
 * adjusts the message texts from the "direct" argument and registers the fragment as click
 * listener for three controls. onClick sends the mileage button to a bundled rules page, and sends
 * the other two controls back through popToBack. The back key is swallowed, so those controls are
 * the only way off the page.
 */
package com.taobao.trip.commonbusiness.member;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zenvelix.rseller2.R;
import com.taobao.trip.common.app.TripBaseFragment;

public class TripFrightPassengerConfirmSuccess extends TripBaseFragment implements
        View.OnClickListener {

    public static final String IS_SHOW_MESSAGE_TAG = "isShowMessageTag";

    SharedPreferences preferences;

    /**
     * Opens the "act_webview" page on an HTML file from the app assets with a fixed title, using
     * the present animation; the bundle keys must match what that page reads.
     */
    private void gotoRefuseQaPage() {
        Bundle b = new Bundle();
        b.putString("url", "file:///android_asset/lengend_rule.html");
        b.putString("title", "阿里旅行奖励计划");
        b.putInt("left_btn_type", 1);
        openPage(true, "act_webview", b, Anim.present);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_trip_flight_guide_confirm_success_mileage) {
            gotoRefuseQaPage();
        } else if (v.getId() == R.id.image_trip_flight_guide_confirm_success) {
            openHomePage();
        } else if (v.getId() == R.id.text_trip_flight_guide_confirm_success_close) {
            openHomePage();
        }
    }

    @Override
    protected String getPageSpmCnt() {
        return "181.9505659.0.0";
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.trip_flight_guide_confirm_success, container, false);
        Button gotoShowMileage = (Button) contentView.findViewById(R.id.image_trip_flight_guide_confirm_success_mileage);
        Button gotoHomePage = (Button) contentView.findViewById(R.id.image_trip_flight_guide_confirm_success);
        TextView gotoClose = (TextView) contentView.findViewById(R.id.text_trip_flight_guide_confirm_success_close);
        gotoClose.getPaint().setFakeBoldText(true);

        TextView textView1 = (TextView) contentView.findViewById(R.id.text_trip_flight_guide_confirm_text_1);
        TextView textView2 = (TextView) contentView.findViewById(R.id.text_trip_flight_guide_confirm_text_2);
        TextView textView3 = (TextView) contentView.findViewById(R.id.text_trip_flight_guide_confirm_text_3);

        // getArguments() must be non-null or this throws; when "direct" is true the first line
        // gets new text and the other two lines are hidden.
        boolean  isDirect = getArguments().getBoolean("direct", false);
        if(isDirect){
            textView1.setText("亲,您已加入淘宝旅行会员!");
            textView2.setVisibility(View.GONE);
            textView3.setVisibility(View.GONE);
        }
        gotoShowMileage.setOnClickListener(this);
        gotoHomePage.setOnClickListener(this);
        gotoClose.setOnClickListener(this);

        return contentView;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Consuming the back key keeps the user here until a button or the close text is tapped.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Both the home button and the close text end here, which just delegates to popToBack.
     */
    public void openHomePage() {
        popToBack();
    }
}
