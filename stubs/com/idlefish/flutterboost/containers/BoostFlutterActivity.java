// Stand-in for FlutterBoost's com.idlefish.flutterboost.containers.BoostFlutterActivity: an activity that
// shows one Flutter route (getContainerUrl) of the shared engine. No Dart code runs, so the page is the
// engine stand-in's FlutterView with a plain placeholder naming the route. The engine is attached to
// this activity while it lives; the Dart side can close it by its unique id (FlutterBoostPlugin).
package com.idlefish.flutterboost.containers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.idlefish.flutterboost.ContainerRecord;
import com.idlefish.flutterboost.FlutterBoost;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;

public class BoostFlutterActivity extends FragmentActivity implements FlutterBoost.Container {
    static final String UNIQUE_ID_KEY = "__container_uniqueId_key__";

    private FlutterView flutterView;
    private String uniqueId;

    public enum BackgroundMode {
        opaque,
        transparent
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uniqueId = getIntent() != null ? getIntent().getStringExtra(UNIQUE_ID_KEY) : null;
        if (uniqueId == null) {
            uniqueId = ContainerRecord.genUniqueId(this);
        }
        FlutterBoost.instance().addContainer(uniqueId, this);
        setContentView(createFlutterView());
        FlutterEngine engine = getFlutterEngine();
        if (engine != null) {
            engine.getActivityControlSurface().attachToActivity(this, getLifecycle());
        }
    }

    protected View createFlutterView() {
        flutterView = new FlutterView(this);
        if (getBackgroundMode() == BackgroundMode.opaque) {
            flutterView.setBackgroundColor(Color.WHITE);
        }
        TextView placeholder = new TextView(this);
        placeholder.setText("Flutter page " + getContainerUrl());
        placeholder.setTextColor(Color.DKGRAY);
        placeholder.setGravity(Gravity.CENTER);
        flutterView.addView(placeholder, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        FlutterEngine engine = getFlutterEngine();
        if (engine != null) {
            flutterView.attachToFlutterEngine(engine);
        }
        return flutterView;
    }

    public Activity getActivity() {
        return this;
    }

    public FlutterEngine getFlutterEngine() {
        return FlutterBoost.instance().getEngine();
    }

    protected FlutterView getFlutterView() {
        return flutterView;
    }

    public FlutterView.RenderMode getRenderMode() {
        return FlutterView.RenderMode.texture;
    }

    protected BackgroundMode getBackgroundMode() {
        return BackgroundMode.opaque;
    }

    public String getContainerUrl() {
        return "";
    }

    public Map getContainerUrlParams() {
        return new HashMap<>();
    }

    public String getUniqueId() {
        return uniqueId;
    }

    @Override
    public void finishContainer(Map<String, Object> result) {
        if (result != null) {
            Intent data = new Intent();
            for (Map.Entry<String, Object> entry : result.entrySet()) {
                if (entry.getValue() instanceof Serializable) {
                    data.putExtra(entry.getKey(), (Serializable) entry.getValue());
                }
            }
            setResult(RESULT_OK, data);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FlutterEngine engine = getFlutterEngine();
        if (engine != null) {
            engine.getActivityControlSurface().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        FlutterBoost.instance().removeContainer(uniqueId);
        if (flutterView != null) {
            flutterView.detachFromFlutterEngine();
        }
        FlutterEngine engine = getFlutterEngine();
        if (engine != null) {
            engine.getActivityControlSurface().detachFromActivity();
        }
        super.onDestroy();
    }
}
