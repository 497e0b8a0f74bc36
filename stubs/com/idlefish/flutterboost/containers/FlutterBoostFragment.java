// Stand-in for FlutterBoost's com.idlefish.flutterboost.containers.FlutterBoostFragment: a fragment that
// shows one Flutter route (argument "url", its parameters in "url_param") of the shared engine, kept in
// FlutterEngineCache under FlutterBoost.ENGINE_ID. No Dart code runs, so the page is the engine
// stand-in's FlutterView with a plain placeholder naming the route. CachedEngineFragmentBuilder makes
// one; the Dart side can close it by its unique id (FlutterBoostPlugin).
package com.idlefish.flutterboost.containers;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.idlefish.flutterboost.ContainerRecord;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.android.FlutterFragment;
import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.android.RenderMode;
import io.flutter.embedding.android.TransparencyMode;

public class FlutterBoostFragment extends FlutterFragment implements FlutterBoost.Container {
    static final String ARG_URL = "url";
    static final String ARG_URL_PARAM = "url_param";
    static final String ARG_UNIQUE_ID = "unique_id";
    static final String ARG_RENDER_MODE = "flutterview_render_mode";
    static final String ARG_TRANSPARENCY_MODE = "flutterview_transparency_mode";

    private String uniqueId;

    public String getUniqueId() {
        if (uniqueId == null) {
            Bundle args = getArguments();
            uniqueId = args != null ? args.getString(ARG_UNIQUE_ID) : null;
            if (uniqueId == null) {
                uniqueId = ContainerRecord.genUniqueId(this);
            }
        }
        return uniqueId;
    }

    public String getUrl() {
        Bundle args = getArguments();
        return args != null ? args.getString(ARG_URL) : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FlutterBoost.instance().addContainer(getUniqueId(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        FlutterView flutterView = FlutterBoostUtils.findFlutterView(view);
        if (flutterView != null) {
            Bundle args = getArguments();
            if (args == null || !TransparencyMode.transparent.name().equals(args.getString(ARG_TRANSPARENCY_MODE))) {
                flutterView.setBackgroundColor(Color.WHITE);
            }
            TextView placeholder = new TextView(inflater.getContext());
            placeholder.setText("Flutter page " + getUrl());
            placeholder.setTextColor(Color.DKGRAY);
            placeholder.setGravity(Gravity.CENTER);
            flutterView.addView(placeholder, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
        onUpdateSystemUiOverlays();
        return view;
    }

    /** Hook for the page's system bars; nothing to do by default. */
    protected void onUpdateSystemUiOverlays() {
    }

    @Override
    public void finishContainer(Map<String, Object> result) {
        if (getActivity() == null) {
            return;
        }
        if (result != null) {
            Intent data = new Intent();
            for (Map.Entry<String, Object> entry : result.entrySet()) {
                if (entry.getValue() instanceof Serializable) {
                    data.putExtra(entry.getKey(), (Serializable) entry.getValue());
                }
            }
            getActivity().setResult(android.app.Activity.RESULT_OK, data);
        }
        getActivity().finish();
    }

    @Override
    public void onDestroy() {
        FlutterBoost.instance().removeContainer(getUniqueId());
        super.onDestroy();
    }

    public static class CachedEngineFragmentBuilder {
        private final Class<? extends FlutterBoostFragment> fragmentClass;
        private RenderMode renderMode = RenderMode.surface;
        private TransparencyMode transparencyMode = TransparencyMode.opaque;
        private String url = "/";
        private HashMap<String, Object> urlParams;
        private String uniqueId;

        public CachedEngineFragmentBuilder(Class<? extends FlutterBoostFragment> fragmentClass) {
            this.fragmentClass = fragmentClass;
        }

        public CachedEngineFragmentBuilder renderMode(RenderMode renderMode) {
            this.renderMode = renderMode;
            return this;
        }

        public CachedEngineFragmentBuilder transparencyMode(TransparencyMode transparencyMode) {
            this.transparencyMode = transparencyMode;
            return this;
        }

        public CachedEngineFragmentBuilder url(String url) {
            this.url = url;
            return this;
        }

        public CachedEngineFragmentBuilder urlParams(Map<String, Object> params) {
            this.urlParams = params == null ? null : new HashMap<>(params);
            return this;
        }

        public CachedEngineFragmentBuilder uniqueId(String uniqueId) {
            this.uniqueId = uniqueId;
            return this;
        }

        public <T extends FlutterBoostFragment> T build() {
            try {
                @SuppressWarnings("unchecked")
                T fragment = (T) fragmentClass.getDeclaredConstructor().newInstance();
                Bundle args = new Bundle();
                args.putString(ARG_CACHED_ENGINE_ID, FlutterBoost.ENGINE_ID);
                args.putString(ARG_URL, url);
                args.putSerializable(ARG_URL_PARAM, urlParams);
                args.putString(ARG_UNIQUE_ID, uniqueId != null ? uniqueId : ContainerRecord.genUniqueId(fragment));
                args.putString(ARG_RENDER_MODE, renderMode != null ? renderMode.name() : RenderMode.surface.name());
                args.putString(ARG_TRANSPARENCY_MODE, transparencyMode != null ? transparencyMode.name() : TransparencyMode.transparent.name());
                fragment.setArguments(args);
                return fragment;
            } catch (Exception e) {
                throw new RuntimeException("Could not create FlutterBoostFragment " + fragmentClass.getName(), e);
            }
        }
    }
}
