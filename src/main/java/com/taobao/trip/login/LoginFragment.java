/*
 * Starts the login flow as soon as the fragment is created, then finishes its host activity.
 * requireNonNull throws if no activity is attached.
 */
package com.taobao.trip.login;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import mivevan.android.getit.GetIt;
import mivevan.android.login.Login;

import java.util.Objects;

public class LoginFragment extends Fragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GetIt.getInstance(Login.class).login(true);
        FragmentActivity activity = getActivity();
        Objects.requireNonNull(activity);
        activity.finish();
    }
}
