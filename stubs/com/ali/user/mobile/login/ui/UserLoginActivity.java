// Stand-in for the sign-in SDK's login page (com.ali.user.mobile.login.ui.UserLoginActivity): shows the
// app's login fragment (AliUserLogin's appearance) or the SDK's own. Leaving it without signing in
// cancels the login.
package com.ali.user.mobile.login.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ali.user.mobile.common.api.AliUserLogin;
import com.taobao.login4android.Login;

public class UserLoginActivity extends FragmentActivity {
    private AliUserLoginFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        Fragment existing = getSupportFragmentManager().findFragmentById(container.getId());
        if (existing instanceof AliUserLoginFragment) {
            fragment = (AliUserLoginFragment) existing;
            return;
        }
        Class<? extends AliUserLoginFragment> cls = AliUserLogin.mAppreanceExtentions != null
                && AliUserLogin.mAppreanceExtentions.getFullyCustomizeLoginFragment() != null
                ? AliUserLogin.mAppreanceExtentions.getFullyCustomizeLoginFragment() : AliUserLoginFragment.class;
        try {
            fragment = cls.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            fragment = new AliUserLoginFragment();
        }
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commitNow();
    }

    @Override
    public void onBackPressed() {
        if (fragment != null && fragment.onBackPressed()) {
            return;
        }
        if (!Login.checkSessionValid()) {
            Login.cancel();
        }
        super.onBackPressed();
    }
}
