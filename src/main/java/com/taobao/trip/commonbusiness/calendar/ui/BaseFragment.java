package com.taobao.trip.commonbusiness.calendar.ui;

import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * A page of the calendar screen: it hands its result to the screen through a finish listener.
 */
public class BaseFragment extends Fragment {
    protected FragmentFinishListener mFragmentFinishListener;

    public interface FragmentFinishListener {
        void setFragmentResult(int resultCode, Intent intentResult);
    }

    public void setOnFragmentFinishListener(FragmentFinishListener listener) {
        mFragmentFinishListener = listener;
    }
}
