/*
 * Bottom sheet that lists one category of choices, such as certificate type or sex, and returns
 * the one the user picks. onCreate reads the category key and the preselected value from the
 * arguments. onActivityCreated builds the rows from a pair of string-array resources chosen by
 * that key, binds them to the list, then slides the panel in and fades the backdrop in. Tapping a
 * row, or tapping the header, runs animateClose. animateClose plays the reverse animations, then
 * sets a fragment result and pops the fragment. A tapped row gives RESULT_OK with its value and
 * description, and the header gives RESULT_CANCELED.
 */
package com.taobao.trip.commonui.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.Nullable;

import com.zenvelix.rseller2.R;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.adapter.BaseAdapterHelper;
import com.taobao.trip.commonui.adapter.QuickAdapter;
import com.taobao.trip.commonui.widget.LinearListView;

import java.util.ArrayList;
import java.util.List;

public class PassengerBottomSelectFragment extends TripBaseFragment {

    /**
     * Argument key for the category; its value should be one of the SELECT_TYPE_ constants.
     */
    public static final String KEY_REQUEST_TYPE = "type";

    /**
     * Argument key for the value to show as already selected.
     */
    public static final String KEY_REQUEST_SELECT_VALUE = "select";

    /**
     * Result extra holding the chosen row's value string.
     */
    public static final String KEY_RESULT_SELECT_VALUE = "value";

    /**
     * Result extra holding the chosen row's displayed description.
     */
    public static final String KEY_RESULT_SELECT_DESC = "desc";

    public static final String SELECT_TYPE_USERCENTER_CERTIFICATE = "usercenter_certificate";

    public static final String SELECT_TYPE_TRAIN_CERTIFICATE = "train_certificate";

    public static final String SELECT_TYPE_CERTIFICATE_PASSENGER = "certificate_passenger";

    public static final String SELECT_TYPE_PASSPORT_PASSENGER = "passport_passenger";

    public static final String SELECT_TYPE_SEX_TYPE = "sex";

    public static final String SELECT_TYPE_SCHOOL_YEAR_LIMIT = "school_year_limit";

    public static final String SELECT_TYPE_INVOICE_TYPE = "invoice_type";

    /**
     * Duration in milliseconds shared by the open and close animations.
     */
    private static final long ANI_TIME = 300;

    private LinearListView mListView;

    private View blur_view;

    private View mHeadView;

    private View mContentView;

    private String mType;

    private String mValue;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.passenger_bottom_select_fragment, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mType = arguments.getString(KEY_REQUEST_TYPE);
            mValue = arguments.getString(KEY_REQUEST_SELECT_VALUE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        List<Pair<String, Pair<String, Boolean>>> list = initData();
        initView(getView(), list);
    }

    /**
     * Each row is Pair(value, Pair(description, selected)); the description is the row's title,
     * and only selected rows get the check image.
     */
    private QuickAdapter<Pair<String, Pair<String, Boolean>>> createQuickAdapter(List<Pair<String, Pair<String, Boolean>>> list) {
        QuickAdapter<Pair<String, Pair<String, Boolean>>> mAdapter = new QuickAdapter<Pair<String, Pair<String, Boolean>>>(getActivity(), R.layout.passenger_bottom_select_list_item, list) {

            @Override
            protected void convert(BaseAdapterHelper helper, Pair<String, Pair<String, Boolean>> item, int position) {
                helper.setText(R.id.passenger_tv_title, item.second.first);
                if (item.second.second) {
                    helper.setImageResource(R.id.passenger_iv_checked_img, R.drawable.ic_element_confirm_large);
                }
            }
        };

        return mAdapter;
    }

    /**
     * An unrecognised or missing type matches no branch, leaves both arrays null and returns an
     * empty list.
     */
    private List<Pair<String, Pair<String, Boolean>>> initData() {
        List<Pair<String, Pair<String, Boolean>>> list = new ArrayList<Pair<String, Pair<String, Boolean>>>();
        Resources resources = getResources();
        String[] desc = null;
        String[] value = null;
        if (SELECT_TYPE_USERCENTER_CERTIFICATE.equals(mType)) {
            desc = resources.getStringArray(R.array.usercenter_certificate_type_desc_list);
            value = resources.getStringArray(R.array.usercenter_certificate_type_value_list);
        } else if (SELECT_TYPE_TRAIN_CERTIFICATE.equals(mType)) {
            desc = resources.getStringArray(R.array.train_certificate_type_desc_list);
            value = resources.getStringArray(R.array.train_certificate_type_value_list);
        } else if (SELECT_TYPE_CERTIFICATE_PASSENGER.equals(mType)) {
            desc = resources.getStringArray(R.array.usercenter_passenger_type_desc_list);
            value = resources.getStringArray(R.array.usercenter_passenger_type_value_list);
        } else if (SELECT_TYPE_PASSPORT_PASSENGER.equals(mType)) {
            desc = resources.getStringArray(R.array.train_passenger_type_desc_list);
            value = resources.getStringArray(R.array.train_passenger_type_value_list);
        } else if (SELECT_TYPE_SEX_TYPE.equals(mType)) {
            desc = resources.getStringArray(R.array.sex_type_desc_list);
            value = resources.getStringArray(R.array.sex_type_value_list);
        } else if (SELECT_TYPE_SCHOOL_YEAR_LIMIT.equals(mType)) {
            desc = resources.getStringArray(R.array.school_year_limit_desc_list);
            value = resources.getStringArray(R.array.school_year_limit_value_list);
        } else if (SELECT_TYPE_INVOICE_TYPE.equals(mType)) {
            desc = resources.getStringArray(R.array.invoice_desc_list);
            value = resources.getStringArray(R.array.invoice_value_list);
        }

        if (desc != null && value != null) {
            // With no preselected value, the first value becomes the selection; e.g. type "sex"
            // with an empty argument marks row 0 as checked.
            mValue = TextUtils.isEmpty(mValue) ? value[0] : mValue;
            // The loop runs over the value array, pairing each value with the description at the
            // same index, so the description array needs at least as many entries.
            for (int i = 0, len = value.length; i < len; i++) {
                list.add(Pair.create(value[i], Pair.create(desc[i], value[i].equals(mValue))));
            }
        }
        return list;
    }

    private void initView(View rootView, List<Pair<String, Pair<String, Boolean>>> list) {
        blur_view = rootView.findViewById(R.id.blur_view);
        // Tapping the header closes without a selection, which yields RESULT_CANCELED.
        mHeadView = rootView.findViewById(R.id.trip_scroll_header);
        mHeadView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                animateClose(false, null);
            }
        });
        mContentView = rootView.findViewById(R.id.trip_certficate_content);
        mListView = (LinearListView) rootView.findViewById(R.id.trip_certficate_list);
        final QuickAdapter<Pair<String, Pair<String, Boolean>>> adapter = createQuickAdapter(list);

        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new LinearListView.OnItemClickListener() {
            @Override
            public void onItemClick(LinearListView parent, View view, int position, long id) {

                QuickAdapter<Pair<String, Pair<String, Boolean>>> adapter =
                        (QuickAdapter<Pair<String, Pair<String, Boolean>>>) parent.getAdapter();
                Pair<String, Pair<String, Boolean>> item = adapter.getItem(position);
                // Rows with a null value are ignored, so they neither close the sheet nor produce
                // a result.
                if (item != null && item.first != null) {
                    adapter.set(position, item);
                    animateClose(true, item);
                }
            }
        });

        Animation in = AnimationUtils.loadAnimation(getActivity(), R.anim.push_in_down);
        in.setDuration(ANI_TIME);
        in.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing the slide-in animation matters: animateClose returns early while the
                // content view still has an animation, so without this the sheet could never
                // close.
                mContentView.setAnimation(null);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mContentView.startAnimation(in);

        Animation alphaAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_in);
        alphaAnim.setDuration(ANI_TIME);
        blur_view.startAnimation(alphaAnim);
    }

    private void animateClose(final boolean itemClicked, final Pair<String, Pair<String, Boolean>> selectedItem) {
        // Blocks a second close while the slide-in or slide-out is attached; the slide-out is
        // never cleared, so taps during and after closing do nothing.
        if (mContentView.getAnimation() != null) {
            return;
        }

        Animation alphaAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_out);
        alphaAnim.setDuration(ANI_TIME);
        blur_view.startAnimation(alphaAnim);

        Animation out = AnimationUtils.loadAnimation(getActivity(), R.anim.push_out_down);
        out.setDuration(ANI_TIME);
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Detaches the header listener once closing begins, so the header cannot start
                // another close.
                mHeadView.setOnClickListener(null);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posting defers the result and pop until after the animation callback returns, so
                // the fragment is not removed from inside the animation's own dispatch.
                mContentView.post(new Runnable() {
                    @Override
                    public void run() {

                        Intent intent = new Intent();
                        // A header close passes a null item, so the intent carries no extras.
                        if (selectedItem != null) {
                            intent.putExtra(KEY_RESULT_SELECT_VALUE, selectedItem.first);
                            intent.putExtra(KEY_RESULT_SELECT_DESC, selectedItem.second.first);
                        }
                        setFragmentResult(itemClicked ? Activity.RESULT_OK : Activity.RESULT_CANCELED, intent);
                        popToBack();
                    }
                });

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mContentView.startAnimation(out);
    }
}
