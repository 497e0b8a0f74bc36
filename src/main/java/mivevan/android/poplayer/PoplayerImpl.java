package mivevan.android.poplayer;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.getit.annotations.Singleton;
import mivevan.android.poplayer.netrequest.PopResourceConfigNet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The pop layers of the pages: open asks the server for the pop resources of the page's spm (or of
 * the url, when it is given one), and shows each resource's "url" as a transparent web layer over
 * the page. The page may add request parameters (PoplayerExtraParams) and hears of each layer shown
 * and closed (OnPoplayerEvent: "poplayer_display", "poplayer_close", with the layer's url).
 */
@Singleton
@AutoService(Poplayer.class)
public class PoplayerImpl implements Poplayer {
    private final Map<Activity, List<WVUCWebView>> layers = new WeakHashMap<>();

    @Override
    public void open(final Activity context, String url, Bundle params) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        PopResourceConfigNet.PopResourceRequest request = new PopResourceConfigNet.PopResourceRequest();
        if (url.contains("://")) {
            request.url = url;
        } else {
            request.spm = url;
        }
        Map<String, Object> extra = new HashMap<>();
        if (context instanceof PoplayerExtraParams && ((PoplayerExtraParams) context).getPoplayerExtraParams() != null) {
            extra.putAll(((PoplayerExtraParams) context).getPoplayerExtraParams());
        }
        if (params != null) {
            for (String key : params.keySet()) {
                extra.put(key, String.valueOf(params.get(key)));
            }
        }
        request.extraParams = JSON.toJSONString(extra);
        MTopNetTaskMessage<PopResourceConfigNet.PopResourceRequest> message =
                new MTopNetTaskMessage<>(request, PopResourceConfigNet.PopResourceResponse.class);
        message.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage fusionMessage) {
                Object response = fusionMessage.getResponseData();
                if (response instanceof PopResourceConfigNet.PopResourceResponse) {
                    show(context, (PopResourceConfigNet.PopResource) ((PopResourceConfigNet.PopResourceResponse) response).getData());
                }
            }
        });
        FusionBus.getInstance(context).dispatch(message);
    }

    private void show(Activity activity, PopResourceConfigNet.PopResource resource) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (resource == null || resource.getResult() == null || content == null || activity.isFinishing()) {
            return;
        }
        for (PopResourceConfigNet.PopResource.PopResult result : resource.getResult()) {
            JSONObject res = result.getResource();
            String popUrl = res == null ? null : res.getString("url");
            if (TextUtils.isEmpty(popUrl)) {
                continue;
            }
            WVUCWebView layer = new WVUCWebView(activity);
            layer.setBackgroundColor(Color.TRANSPARENT);
            content.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            layer.loadUrl(popUrl);
            List<WVUCWebView> shown = layers.get(activity);
            if (shown == null) {
                shown = new ArrayList<>();
                layers.put(activity, shown);
            }
            shown.add(layer);
            if (activity instanceof OnPoplayerEvent) {
                ((OnPoplayerEvent) activity).onPoplayerEvent("poplayer_display", popUrl);
            }
        }
    }

    @Override
    public void setHidden(Activity context, boolean hide) {
        List<WVUCWebView> shown = layers.get(context);
        if (shown != null) {
            for (WVUCWebView layer : shown) {
                layer.setVisibility(hide ? View.GONE : View.VISIBLE);
            }
        }
    }

    @Override
    public void close(Activity context) {
        List<WVUCWebView> shown = layers.remove(context);
        if (shown == null) {
            return;
        }
        for (WVUCWebView layer : shown) {
            String popUrl = layer.getUrl();
            if (layer.getParent() instanceof ViewGroup) {
                ((ViewGroup) layer.getParent()).removeView(layer);
            }
            layer.destroy();
            if (context instanceof OnPoplayerEvent) {
                ((OnPoplayerEvent) context).onPoplayerEvent("poplayer_close", popUrl);
            }
        }
    }
}
