/*
 * Answers web requests aimed at the mobile gateway page natively instead of loading them. doFilter
 * detects such URLs, and fetchGWStream rebuilds the call from the query string and signs it with
 * device and login data. postGateway then sends it, and the reply is wrapped as a JSONP script for
 * the page's callback. Any failure on that path yields null, which ends the chain without trying
 * later filters. Other URLs pass on unchanged.
 */
package mivevan.android.unicorn.filter.impl;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;


import anetwork.channel.Network;
import anetwork.channel.Param;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;
import anetwork.channel.entity.StringParam;

import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.SecurityGuardParamContext;
import com.taobao.wireless.security.sdk.securesignature.ISecureSignatureComponent;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

import mivevan.android.appcompat.PhoneInfo;
import mivevan.android.common.utils.SignWorker;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.filter.FilterChain;
import mivevan.android.unicorn.filter.RequestFilter;
import mivevan.android.unicorn.interfaces.IWebView;
import mivevan.android.unicorn.util.H5Utils;
import mivevan.android.unicorn.util.LogHelper;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.network.util.ANetworkConverter;

public class AliUserGWFilter implements RequestFilter {

    /**
     * Returns null when no signature component is available. Otherwise the whole input string is
     * signed under the key "INPUT" with the given app key.
     */
    private String signWithGuard(Context context, String appkey, String input) {
        ISecureSignatureComponent comp = SecurityGuardManager.getInstance(context).getSecureSignatureComp();
        if (null != comp) {
            SecurityGuardParamContext paramContext = new SecurityGuardParamContext();
            paramContext.appKey = appkey;
            paramContext.requestType = 0;
            paramContext.paramMap.put("INPUT", input);
            return comp.signRequest(paramContext);
        }
        return null;
    }

    private boolean isAliUserGWUrl(String url){
        if(TextUtils.isEmpty(url)) return false;
        // The host must begin with mobilegw and may not contain /, ?, #, @ or a backslash before
        // the domain, so a match cannot run on into userinfo or the path. The ^ anchor makes
        // find() a prefix test, and case is ignored.
        Pattern p = Pattern.compile("^https?://mobilegw[^/?#@\\\\]*\\.alipay\\.com/mgw\\.htm", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(url);
        if(m.find()) return true;
        return false;
    }


    private WebResourceResponse buildGWResponse(Context context, String url) {
        InputStream inputStream = fetchGWStream(context, url);
        if(inputStream != null){
            return new WebResourceResponse("application/json", "UTF-8", inputStream);
        }
        return null;
    }

    private InputStream fetchGWStream(Context context, String url){
        try {
            String queryString = "";
            String path = "";
            if(url.indexOf("?") > 0 ){
                path = url.substring(0, url.indexOf("?"));
                queryString = url.substring(url.indexOf("?") + 1);
            }
            HashMap<String, String> params = H5Utils.parseParamString(queryString);
            // A missing data parameter makes URLDecoder.decode throw NullPointerException, which
            // the catch below turns into null.
            String decodeData = URLDecoder.decode(params.get("data"));
            String callback = params.get("callback");
            // The callback must be a dotted JavaScript identifier such as "app.onResult_1",
            // because it is written unescaped into the returned script. Any other value stops the
            // request before anything is signed or sent.
            if (callback == null || !callback.matches("^[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*$")) {
                LogHelper.debug("loadAliUserGWBussiness", "AliUserGW invalid callback");
                return null;
            }
            String operationType = params.get("operationType");
            // A missing token becomes an empty string, so it adds nothing to the signed string but
            // is still posted.
            String token = params.containsKey("token") ? params.get("token") : "";

            String productId = "YOUR_PRODUCT_ID";
            String version = "1.0";
            String did = Build.MODEL;
            String t = String.valueOf(System.currentTimeMillis());

            String imei = PhoneInfo.getImei2(context);
            String imsi = PhoneInfo.getImeiSecondary(context);

            // sid stays empty when no user is logged in.
            String sid = "";
            if (UniApi.getLogin().hasLogin()) {
                sid = UniApi.getLogin().getSid();
            }

            // The values are concatenated without separators in a fixed order. The product id and
            // decoded data enter as lowercased digests, while the same fields are posted below in
            // raw form.
            String needSignData = SignWorker.digest(productId).toLowerCase() + operationType + version + did + imei + imsi + SignWorker.digest(decodeData).toLowerCase() + t + sid + token;
            LogHelper.debug("loadAliUserGWBussiness", "AliUserGW input:" + operationType);

            String sign = signWithGuard(context, productId, needSignData);
            LogHelper.debug("loadAliUserGWBussiness", "AliUserGW sign:" + sign);

            ArrayList<Param> postParams = new ArrayList<Param>();
            postParams.add(new StringParam("operationType", operationType));
            postParams.add(new StringParam("v", version));
            postParams.add(new StringParam("productId", productId));
            postParams.add(new StringParam("did", did));
            postParams.add(new StringParam("t", t));
            postParams.add(new StringParam("sid", sid));
            postParams.add(new StringParam("token", token));
            postParams.add(new StringParam("imei", imei));
            postParams.add(new StringParam("imsi", imsi));
            postParams.add(new StringParam("sign", sign));
            postParams.add(new StringParam("requestData", decodeData));

            // path is the page's URL without its query, so the POST goes to the same address the
            // page targeted.
            String response = postGateway(context, path, postParams);
            LogHelper.debug("loadAliUserGWBussiness", "AliUserGW postUrl" + ":" + response);
            // The reply becomes a call of the page's callback: a body of {"ok":true} gives
            // cb({"ok":true}), and a failed post gives cb(null).
            String respString = String.format("%s(%s)", callback, response);
            return new ByteArrayInputStream(respString.getBytes("UTF-8"));
        } catch (Exception e) {
            LogHelper.errorWithThrowable("loadAliUserGWBussiness", e.getMessage(), e);
            return null;
        }
    }


    /**
     * Sends a synchronous POST on the calling thread with a 16-second connect timeout and an
     * 8-second read timeout. Redirects are followed and cookies are disabled. The body is returned
     * only for status 200; any other status or an exception gives null.
     */
    private String postGateway(Context context, String url, ArrayList<Param> paramList) {
        String response = null;
        try {
            Network network = new DegradableNetwork(context);
            anetwork.channel.Request request = new RequestImpl(url);
            request.setFollowRedirects(true);
            request.setConnectTimeout(16000);
            request.setReadTimeout(8000);
            request.setCharset("UTF-8");
            Map<String, String> header = new HashMap<String,String>();
            request.setMethod(mtopsdk.mtop.domain.MethodEnum.POST.getMethod());
            request.setParams(paramList);
            if (header.size() > 0) {
                request.setHeaders(ANetworkConverter.toHeaderList(header));
            }
            request.setCookieEnabled(false);
            Response restResponse = network.syncSend(request, context);
            if (restResponse.getStatusCode() == 200) {
                byte[] data = restResponse.getBytedata();
                return new String(data);
            }
        } catch (Exception e) {
            LogHelper.errorWithThrowable("postUrl", e.getMessage(), e);
        }
        return response;
    }

    @Override
    public WebResourceResponse doFilter(IWebView webView, WebResourceRequest webResourceRequest, FilterChain filterChain) {
        Uri url = webResourceRequest.getUrl();
        // A matching URL never reaches later filters, even when the gateway call fails and null is
        // returned.
        if(isAliUserGWUrl(url.toString())){
            return buildGWResponse(webView.getContext(), url.toString());
        }
        return filterChain.doFilter(webView, webResourceRequest, filterChain);
    }
}
