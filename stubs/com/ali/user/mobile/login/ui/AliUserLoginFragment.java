// Stand-in for the sign-in SDK's com.ali.user.mobile.login.ui.AliUserLoginFragment: the login form. The
// app's subclass gives the layout (getLayoutContent); the form's views are found by their SDK names
// (aliuser_login_account_et, aliuser_login_password_et, aliuser_login_show_password_btn,
// aliuser_login_login_btn). Sending the form with an account and a password signs that account in
// (Login.signIn): no account server checks them.
package com.ali.user.mobile.login.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.taobao.login4android.Login;

public class AliUserLoginFragment extends Fragment implements View.OnClickListener {
    protected Activity mAttachedActivity;
    protected EditText mAccountET;
    protected EditText mPasswordET;
    protected ImageView mShowPasswordIV;
    private View mLoginBtn;

    protected int getLayoutContent() {
        return 0;
    }

    public String getPageName() {
        return "Page_Login";
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mAttachedActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getLayoutContent() == 0) {
            return null;
        }
        View view = inflater.inflate(getLayoutContent(), container, false);
        mAccountET = (EditText) find(view, "aliuser_login_account_et");
        mPasswordET = (EditText) find(view, "aliuser_login_password_et");
        mShowPasswordIV = (ImageView) find(view, "aliuser_login_show_password_btn");
        mLoginBtn = find(view, "aliuser_login_login_btn");
        if (mShowPasswordIV != null) {
            mShowPasswordIV.setOnClickListener(this);
        }
        if (mLoginBtn != null) {
            mLoginBtn.setOnClickListener(this);
        }
        return view;
    }

    private View find(View root, String name) {
        int id = root.getResources().getIdentifier(name, "id", root.getContext().getPackageName());
        return id == 0 ? null : root.findViewById(id);
    }

    /** True when the page keeps the back press for itself. */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v != mLoginBtn || mAccountET == null || mPasswordET == null) {
            return;
        }
        String account = mAccountET.getText().toString().trim();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(mPasswordET.getText())) {
            Toast.makeText(v.getContext(), "Enter the account and the password", Toast.LENGTH_SHORT).show();
            return;
        }
        Login.signIn(account);
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
