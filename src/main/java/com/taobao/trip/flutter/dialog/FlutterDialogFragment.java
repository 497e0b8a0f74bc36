/*
 * Dialog fragment that shows a Flutter route, given as a path and a params map, inside a
 * FlutterDialog. The params constructor reads display options from reserved keys and also
 * serialises the whole map as JSON for the Flutter side. onCreateView then builds a
 * TripFlutterFragment on a cached engine and adds it as a child. While the dialog is shown, the
 * Flutter fragment that was current is paused, and it is resumed when the dialog is destroyed. On
 * cancel, RESULT_CANCELED is reported to an activity implementing OnCloseDialogFragment when a
 * request code was given.
 */
package com.taobao.trip.flutter.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.zenvelix.rseller2.R;
import com.idlefish.flutterboost.containers.FlutterBoostFragment;
import com.taobao.trip.flutter.TripFlutterFragment;

import mivevan.android.router.Anim;
import mivevan.android.router.OnCloseDialogFragment;

import io.flutter.embedding.android.RenderMode;
import io.flutter.embedding.android.TransparencyMode;

import java.util.HashMap;
import java.util.Map;

public class FlutterDialogFragment extends AppCompatDialogFragment {
    private Map mParams;
    private String mFlutterPath;
    private Map mArguments;
    private Anim mAnim = Anim.push;
    /**
     * -1 means no request code; onCancel only reports back when this is zero or more.
     */
    private int mRequestCode = -1;
    /**
     * The Flutter fragment that was current when this dialog resumed; it is paused there and
     * resumed in onDestroy.
     */
    private TripFlutterFragment flutterFragment = null;

    /**
     * Used when the fragment framework recreates the instance; path and params stay null, and
     * onCreate dismisses any instance restored from saved state.
     */
    public FlutterDialogFragment() {
    }

    /**
     * params must be non-null because its keys are read directly. _fli_anim_type must match an
     * Anim constant name exactly or valueOf throws IllegalArgumentException, and _fli_request_code
     * must parse as an int or NumberFormatException is thrown.
     */
    public FlutterDialogFragment(String path, Map params) {
        mFlutterPath = path;
        mParams = params;
        Map arguments = new HashMap<>();
        // The whole params map, including the reserved _fli_ keys, is handed to Flutter as one
        // JSON string under __flutter_arguments__.
        arguments.put("__flutter_arguments__", JSON.toJSONString(params));
        mArguments = arguments;

        if (params.containsKey("_fli_anim_type")) {
            mAnim = Anim.valueOf(params.get("_fli_anim_type").toString());
        }

        if (params.containsKey("_fli_cancelable")) {
            // Any value other than a case-insensitive "true" makes the dialog non-cancelable.
            setCancelable(Boolean.parseBoolean(params.get("_fli_cancelable").toString()));
        }

        if (params.containsKey("_fli_request_code")) {
            mRequestCode = Integer.parseInt(params.get("_fli_request_code").toString());
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Nothing is reported when mRequestCode is still -1 or when the activity doesn't implement
        // OnCloseDialogFragment; the Intent sent carries no extras.
        if (getActivity() instanceof OnCloseDialogFragment && mRequestCode >= 0) {
            Intent intent = new Intent();
            ((OnCloseDialogFragment) getActivity()).onCloseDialogFragment(mRequestCode, Activity.RESULT_CANCELED, intent);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Passing null to super keeps the fragment from restoring saved state; a recreated
        // instance is dismissed at once instead of being shown.
        super.onCreate(null);
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The dialog reads mParams for _fli_show_on_dialog and uses the animation taken from
        // _fli_anim_type, which is push when that key is absent.
        return new FlutterDialog(getContext(), mParams).setAnimation(mAnim);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout contentView = new FrameLayout(getContext());
        // The container gets R.id.fragment_container so that the child transaction below can add
        // the Flutter fragment into it.
        int contentViewId = R.id.fragment_container;
        contentView.setId(contentViewId);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // A child Flutter fragment is added only when there is no saved state; otherwise none is
        // added here.
        if (savedInstanceState == null) {
            FlutterBoostFragment.CachedEngineFragmentBuilder fragmentBuilder = new FlutterBoostFragment.CachedEngineFragmentBuilder(TripFlutterFragment.class)
                    .renderMode(RenderMode.texture).transparencyMode(TransparencyMode.opaque)
                    .url(mFlutterPath)
                    .urlParams(mArguments);
            if (mParams != null) {
                // The unique id is taken from _fli_unique_id first. Failing that, it is read from
                // the same key inside the __flutter_arguments__ JSON string. If the id is still
                // empty, uniqueId() is not called.
                String uniqueId = "";
                if (mParams.containsKey("_fli_unique_id")) {
                    // The cast requires _fli_unique_id to hold a String, or a ClassCastException
                    // is thrown.
                    uniqueId = (String) mParams.get("_fli_unique_id");
                }
                if (TextUtils.isEmpty(uniqueId)) {
                    if (mParams.containsKey("__flutter_arguments__")) {
                        // This reads __flutter_arguments__ from the caller's map, not from
                        // mArguments, so the value must be a JSON object string there. If the key
                        // is missing inside it, the result is null, which TextUtils.isEmpty treats
                        // as empty.
                        uniqueId = JSON.parseObject((String) mParams.get("__flutter_arguments__")).getString("_fli_unique_id");
                    }
                }
                if (!TextUtils.isEmpty(uniqueId))
                    fragmentBuilder.uniqueId(uniqueId);
            }
            TripFlutterFragment fragment = (TripFlutterFragment) fragmentBuilder.build();

            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.add(contentViewId, fragment);
            // commit is asynchronous, so the child is attached after this method has returned the
            // container.
            ft.commit();
        }

        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resumes the Flutter fragment paused in onResume, so the page underneath becomes active
        // again once this dialog goes away.
        if (flutterFragment != null) {
            flutterFragment.onResume();
        }
    }

    @Override
    public void onResume() {
        // This runs before super.onResume. The currently active Flutter fragment is paused and
        // kept so that onDestroy can resume it. Each call that finds a current fragment overwrites
        // the stored reference.
        TripFlutterFragment f = TripFlutterFragment.getCurrentFlutterFragment();
        if (f != null) {
            f.onPause();
            flutterFragment = f;
        }
        super.onResume();
    }
}
