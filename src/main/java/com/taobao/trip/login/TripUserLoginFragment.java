/*
 * Login screen on top of AliUserLoginFragment that adds an agreement checkbox, a password
 * show/hide toggle, a double-back-to-exit rule and a retry counter. The static
 * LoginHandler.isUserAgree holds the agreement state: the checkbox writes it and the login button
 * reads it. Pressing login without agreement shows a protocol dialog; its accept action ticks the
 * box and repeats the click. Each view creation raises retry_count in the login preferences, and
 * TripLoginCustom resets it on success. Clicks this class does not handle fall through to the base
 * class.
 */
package com.taobao.trip.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.login.ui.AliUserLoginFragment;
import com.taobao.trip.login.utils.AppUtil;
import com.taobao.trip.login.utils.ZenvelixProtocolUtils;
import com.taobao.trip.login.v2.LoginHandler;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;

public class TripUserLoginFragment extends AliUserLoginFragment implements View.OnClickListener {

    private static final String TAG = TripUserLoginFragment.class.getSimpleName();

    private CheckBox                               mCheckBox;
    private View                                   mSelectAccountLayout;
    private final String mCheckBoxSpm   = "a21et.12493115.protocol_check.0";
    private TextView mProtocolTV;
    private UIHelper mUIHelper;
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * only warns.
     */
    private long     lastClickBackTime = 0;

    public TripUserLoginFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Pan mode keeps the focused input visible when the keyboard opens; without a window only
        // an error is logged.
        if(getActivity()!=null && getActivity().getWindow() !=null){
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }else {
            UniApi.getLogger().e(TAG,"set Login soft input error");
        }
    }

    /**
     * Pre-increments and stores the counter, so the first opening records 1. The fifth opening
     * tracks ErrorLogin and the tenth tracks ReallyErrorLogin; later counts skip both until a
     * reset.
     */
    private void checkValid(){
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("login",
                Context.MODE_PRIVATE);
        int retryCount = sharedPreferences.getInt("retry_count", 0);
        sharedPreferences.edit().putInt("retry_count", ++retryCount).commit();
        UniApi.getLogger().i(TAG, "retry count = " + retryCount);
        if (retryCount == 5) {
            HashMap<String, String> params = new HashMap<>(1);
            params.put("ErrorLogin", "true");
            UniApi.getUserTracker().trackCommitEvent( TAG, "Page_Login1", params);
            UniApi.getLogger().e( TAG, "Button-ErrorLogin");
        }
        if (retryCount == 10) {
            HashMap<String, String> params = new HashMap<>(1);
            params.put("ReallyErrorLogin", "true");
            UniApi.getUserTracker().trackCommitEvent( TAG, "Page_Login1", params);
            UniApi.getLogger().e( TAG,"Button-ReallyErrorLogin");
        }
    }

    /**
     * The box is seeded from the shared agreement flag, so an earlier tick survives recreating the
     * screen. Tapping the surrounding layout toggles the box, which fires the change listener.
     */
    private void initProtocolView(View view) {
        mCheckBox = view.findViewById(R.id.zenvelix_protocol_check_box);
        mProtocolTV = view.findViewById(R.id.aliuser_protocol_tv);

        mCheckBox.setChecked(LoginHandler.isUserAgree);
        view.findViewById(R.id.zenvelix_protocol_check_box_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCheckBox.setChecked(!mCheckBox.isChecked());
            }
        });

        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // Writes through to the static flag that onClick checks before letting login
                // proceed.
                LoginHandler.isUserAgree = checked;
                HashMap<String ,String> args = new HashMap<>();
                args.put("checked",checked?"0":"1");

                UniApi.getUserTracker().trackViewClick(button, "protocol_check", args, mCheckBoxSpm);
            }
        });


        ZenvelixProtocolUtils.injectProtocol( mAttachedActivity, mProtocolTV,getPageName());
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.trip_login_custom_layout;
    }

    /**
     * Two presses within 5000 ms exit: the second runs the base handler, exits the app and returns
     * false. Any other press shows a toast, restarts the window and returns true to consume the
     * press. For example, presses at 0 s and 3 s exit, while presses at 0 s and 6 s only warn
     * again.
     */
    @Override
    public boolean onBackPressed()
    {
        long time = System.currentTimeMillis();
        if (time - lastClickBackTime < 5 * 1000) {
            super.onBackPressed();
            AppUtil.exitAppDirectly();
            return false;
        } else {
            Toast.makeText(getActivity(), "使用必须登陆，再点击一次退出应用", Toast.LENGTH_SHORT).show();
            lastClickBackTime = time;
            return true;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The base class inflates the layout named by getLayoutContent; a null view skips the
        // protocol setup and the retry count.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            mSelectAccountLayout = view.findViewById(R.id.select_account_layout);

            initProtocolView(view);
            checkValid();
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() != null) {
            mUIHelper = new UIHelper(getActivity());
        }
    }


    @Override
    public void onClick(View v)
    {
        // Blocks login until the user accepts the agreement. The dialog's action ticks the box,
        // which sets isUserAgree through the listener, then replays this click, which now passes
        // the check.
        if( v.getId() == R.id.aliuser_login_login_btn && !LoginHandler.isUserAgree){
            ZenvelixProtocolUtils.showDialog(getActivity(),getPageName(), new Runnable() {
                @Override
                public void run() {
                    mCheckBox.setChecked(true);
                    onClick(v);
                }
            });
            return;
        }
        if (v.getId() == R.id.aliuser_login_show_password_btn)
        {
            // The caret is saved because swapping the transformation method resets the selection;
            // it is restored only when past the start.
            int position = mPasswordET.getSelectionEnd();

            // The view's tag holds the visible state: null or false means hidden, so the first tap
            // shows the password.
            if(v.getTag() == null || !(boolean) v.getTag()) {
                mPasswordET.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
                mShowPasswordIV.setImageResource(R.drawable.zenvelix_login_ic_show_password);
                mShowPasswordIV.setContentDescription(getString(R.string.aliuser_assist_password_show));

                v.setTag(true);
                UserTrackAdapter.sendControlUT(getPageName(),"Button-ShowPwd");

            } else {
                mPasswordET.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
                mShowPasswordIV.setImageResource(R.drawable.zenvelix_login_ic_hide_password);
                mShowPasswordIV.setContentDescription(getString(R.string.aliuser_assist_password_hide));
                v.setTag(false);
            }

            if(position > 0) {
                mPasswordET.setSelection(position);
            }
            mPasswordET.postInvalidate();
        }else {
            if( v.getId() == R.id.aliuser_login_login_btn){
                // Marks that login was started by a user tap before the base class handles the
                // click.
                LoginHandler.isUserClick = true;
            }
            super.onClick(v);
        }
    }

}
