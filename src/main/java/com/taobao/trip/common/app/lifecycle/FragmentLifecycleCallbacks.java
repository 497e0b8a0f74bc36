package com.taobao.trip.common.app.lifecycle;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.Fragment;
import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * Callbacks for the lifecycle of every fragment, as LifecycleDispatcher hands them on.
 */
public interface FragmentLifecycleCallbacks {

    void onActivityDump(Activity activity, String prefix, FileDescriptor fd, PrintWriter writer, String[] args);

    void onFragmentActivityCreated(Fragment fragment, Bundle savedInstanceState);

    void onFragmentAttach(Fragment fragment, Activity activity);

    void onFragmentCreateView(Fragment fragment, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    void onFragmentCreated(Fragment fragment, Bundle savedInstanceState);

    void onFragmentDestroyed(Fragment fragment);

    void onFragmentDetach(Fragment fragment);

    void onFragmentPaused(Fragment fragment);

    void onFragmentResumed(Fragment fragment);

    void onFragmentSaveInstanceState(Fragment fragment, Bundle outstate);

    void onFragmentStarted(Fragment fragment);

    void onFragmentStopped(Fragment fragment);

    void onFragmentViewCreated(Fragment fragment, View view, Bundle savedInstanceState);
}
