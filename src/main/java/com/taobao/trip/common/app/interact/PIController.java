/*
 * Collects page-interaction records for one activity and commits them as a single tracking event
 * when that activity is destroyed. Once bound, the controller registers with PIPageEventHandler
 * for resume, pause and destroy callbacks, and with PIMtopEventHandler for network responses that
 * carry its activity's identify header. A resume opens or reuses a JSON record stamped TS_PE, and
 * a pause closes the last record with TS_PL and a DUR. Errors and custom fields are merged into
 * the latest record. On destroy, reportPageData summarises durations, error counts and the most
 * frequent errors from the shared records list.
 */
package com.taobao.trip.common.app.interact;

import android.app.Activity;
import android.text.TextUtils;

import anetwork.channel.aidl.DefaultFinishEvent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

public class PIController implements PIPageEventHandler.PageEventListener, PIMtopEventHandler.PageMtopListener {
    private Activity activity;
    /**
     * One JSONObject per resume-to-pause span, oldest first. The last element is the current
     * record that pause, error and custom-info calls write into.
     */
    private JSONArray records = new JSONArray();
    private String biz;
    private String page;
    private String spmCnt;
    private String spmUrl;
    /**
     * Timestamps are stored as strings of epoch milliseconds and turned back into numbers by
     * parseTimestamp when durations are computed.
     */
    private String createTime;
    private String destroyTime;
    private String resumeTime;
    private String pauseTime;
    public PIController() {
        // Stamped at construction, so the reported page duration runs from controller creation,
        // not from the first resume.
        this.createTime = String.valueOf(System.currentTimeMillis());
    }

    public static class Builder{
        private String biz;
        private String page;
        private String spmCnt;
        private Activity activity;
        private String spmUrl;

        public Builder(){
        }

        /**
         * Registers the new controller with both event handlers through bindActivity only when
         * setContext was given a non-null activity. Without one, lifecycle and network events
         * never reach it and the record-writing methods do nothing.
         */
        public PIController build(){
            PIController obj = new PIController();
            obj.bindActivity(activity);
            obj.setPage(page);
            obj.setSpmCnt(spmCnt);
            obj.setBiz(biz);
            obj.setSpmUrl(spmUrl);
            return obj;
        }

        public Builder setBiz(String biz) {
            this.biz = biz;
            return this;
        }

        public Builder setContext(Activity context) {
            this.activity = context;
            return this;
        }

        public Builder setPage(String page) {
            this.page = page;
            return this;
        }

        public Builder setSpmCnt(String spmCnt) {
            this.spmCnt = spmCnt;
            return this;
        }

        public Builder setSpmUrl(String spmUrl) {
            this.spmUrl = spmUrl;
            return this;
        }
    }

    /**
     * Returns everything before the last hyphen, e.g. "NET-TIMEOUT-1" gives "NET-TIMEOUT". Returns
     * null for empty input, for input with no hyphen, and when the last hyphen is at index 0, as
     * in "-X".
     */
    private String extractErrorPrefix(String error){
        String result = null;
        if (!TextUtils.isEmpty(error)){
            int sep = error.lastIndexOf("-");
            if (sep > 0){
                return error.substring(0, sep);
            }
        }

        return result;
    }


    /**
     * Returns 0 for null or non-numeric input after printing the exception. A difference with one
     * missing endpoint therefore equals the other endpoint's raw value.
     */
    private long parseTimestamp(String timeStamp){
        long result = 0;
        try {
            result = Long.parseLong(timeStamp);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Both handlers key the listener by the activity's hashCode. Each handler ignores the
     * registration when its own config switch is off.
     */
    private void bindActivity(Activity target){
        activity = target;
        if (target != null){
            PIPageEventHandler.getInstance().registerPageListener(target,this);
            PIMtopEventHandler.getInstance().registerMtopListener(target,this);
        }
    }



    private void reportPageData(){
        HashMap<String,String> report = new HashMap<String,String>();
        report.put("PI_PAGE",page);
        report.put("BIZ",biz);
        report.put("SPMCNT",spmCnt);
        report.put("SPMURL",spmUrl);
        report.put("TS_PG_CT",createTime);
        report.put("TS_PG_DY",destroyTime);

        // E.g. created at 1000 and destroyed at 4500 gives PLV_DUR 3500.
        long pageLoadDuration = parseTimestamp(destroyTime) - parseTimestamp(createTime);
        report.put("PLV_DUR",String.valueOf(pageLoadDuration));

        // For each record, DUR is added to PIT_DUR. A record with a non-empty ERR raises
        // totalInteractionTimes (reported as PIT_ERR_TIMES) and counts both its prefix and its
        // full text. PIT_SUC stays "1" only if no record has an error, and PIT_TIMES counts every
        // record.
        long totalInteractionDuration = 0;
        String totalErrorTimes = "1";
        int totalInteractionTimes = 0;

        HashMap<String,Integer> errorAbbrevitions = new HashMap<String,Integer>();
        HashMap<String,Integer> errors = new HashMap<String,Integer>();
        for(int i = 0;i < records.size();i++){
            JSONObject pageInteractInfo = records.getJSONObject(i);
            totalInteractionDuration +=  parseTimestamp(pageInteractInfo.getString("DUR"));
            if (!TextUtils.isEmpty(pageInteractInfo.getString("ERR"))){
                totalInteractionTimes++;
                String errKey = extractErrorPrefix(pageInteractInfo.getString("ERR"));
                // A null prefix from extractErrorPrefix is counted under the null key, which
                // HashMap allows.
                if (errorAbbrevitions.containsKey(errKey)){
                    int preValue = errorAbbrevitions.get(errKey);
                    preValue ++;
                    errorAbbrevitions.put(errKey,preValue);
                }else{
                    errorAbbrevitions.put(errKey,1);
                }

                String errorDetail = pageInteractInfo.getString("ERR");
                if (errors.containsKey(errorDetail)){
                    int preValue = errors.get(errorDetail);
                    preValue ++;
                    errors.put(errorDetail,preValue);
                }else{
                    errors.put(errorDetail,1);
                }
                totalErrorTimes = "0";
            }
        }
        report.put("PIT_DUR",String.valueOf(totalInteractionDuration));
        report.put("PIT_TIMES",String.valueOf(records.size()));
        report.put("PIT_SUC",totalErrorTimes);
        report.put("PIT_ERR_TIMES",String.valueOf(totalInteractionTimes));
        report.put("PIT_ERR_SPMURL",spmUrl);

        if (errorAbbrevitions.size() > 0) {
            Map.Entry<String, Integer> mostErrorAbbreviation = null;
            // Keeps the entry with the highest count, e.g. errors NET-1, NET-2, DB-1 give prefix
            // NET with PIT_ERR_ABR_TIMES 2. Because the comparison is strict, ties keep whichever
            // entry the HashMap iteration reaches first.
            for(Map.Entry<String, Integer> item: errorAbbrevitions.entrySet()){
                if (item != null && (mostErrorAbbreviation == null || item.getValue() > mostErrorAbbreviation.getValue() )){
                    mostErrorAbbreviation = item;
                }
            }
            if (mostErrorAbbreviation != null){
                report.put("PIT_ERR_ABR", mostErrorAbbreviation.getKey());
                report.put("PIT_ERR_ABR_TIMES", String.valueOf(mostErrorAbbreviation.getValue()));
            }
        }else{
            report.put("PIT_ERR_ABR","");
            report.put("PIT_ERR_ABR_TIMES","");
        }

        if (errors.size() > 0) {
            Map.Entry<String, Integer> mostError = null;
            for(Map.Entry<String, Integer> item: errors.entrySet()){
                if (item != null && (mostError == null || item.getValue() > mostError.getValue())){
                    mostError = item;
                }
            }
            if (mostError != null){
                report.put("PIT_ERR", mostError.getKey());
            }
        }else{
            report.put("PIT_ERR","");
        }

        if (records.size() > 0) {
            // Integer division, e.g. DURs 300 and 401 give 350. The size check prevents division
            // by zero.
            report.put("PIT_AVG_DUR", String.valueOf(totalInteractionDuration/records.size()));
        }

        // The FIT_* keys describe the first record only. FIT_VALID_TS is never set by this class,
        // so FIT_VALID_DUR appears only when that key arrives through reportCustomInfo.
        if (records.size() > 0){
            JSONObject firstPageInteractInfo = records.getJSONObject(0);
            report.put("FIT_SUC",TextUtils.isEmpty(firstPageInteractInfo.getString("ERR"))?"1":"0");
            report.put("FIT_ERR",firstPageInteractInfo.getString("ERR"));
            if (!TextUtils.isEmpty(firstPageInteractInfo.getString("ERR"))){
                report.put("FIT_ERR_SPMURL",spmUrl);
                report.put("FIT_ERR_ABR",extractErrorPrefix(firstPageInteractInfo.getString("ERR")));
            }else{
                report.put("FIT_ERR_SPMURL","");
                report.put("FIT_ERR_ABR","");
            }
            report.put("FIT_DUR",firstPageInteractInfo.getString("DUR"));
            if (!TextUtils.isEmpty(firstPageInteractInfo.getString("FIT_VALID_TS"))){
                report.put("FIT_VALID_DUR",String.valueOf(parseTimestamp(destroyTime) - parseTimestamp(firstPageInteractInfo.getString("FIT_VALID_TS"))));
            }
        }

        report.put("PIT_INFOS",records.toJSONString());

        UniApi.getUserTracker().trackCommitEvent("page_interact_data_record", "page_zenvelix_pageInteract", report);
    }

    /**
     * Stamps TS_PL on the latest record and sets DUR to TS_PL minus TS_PE, e.g. resumed at 2000
     * and paused at 2750 gives 750. A second call for the same record overwrites both values.
     */
    private void recordPauseTime(){
        pauseTime = String.valueOf(System.currentTimeMillis());
        if (records.size() > 0) {
            JSONObject currentInfo = records.getJSONObject(records.size()-1);
            currentInfo.put("TS_PL",pauseTime);
            long duration = parseTimestamp(currentInfo.getString("TS_PL")) - parseTimestamp(currentInfo.getString("TS_PE"));
            currentInfo.put("DUR", String.valueOf(duration));
        }
    }

    private void recordResumeTime(){
        if (records.size()>0){
            JSONObject lastInfo = records.getJSONObject(records.size() -1);
            // A record that was resumed but never paused is closed first, so its DUR is set before
            // a new span starts.
            if (!TextUtils.isEmpty(lastInfo.getString("TS_PE")) && TextUtils.isEmpty(lastInfo.getString("TS_PL"))){
                recordPauseTime();
            }
        }
        resumeTime = String.valueOf(System.currentTimeMillis());
        JSONObject firstPageInteractInfo = null;
        if (records.size() <= 0) {
            firstPageInteractInfo = new JSONObject();
            records.add(firstPageInteractInfo);
        }else{
            firstPageInteractInfo = records.getJSONObject(records.size()-1);
            // A record with no TS_PE, made by reportError or reportCustomInfo before any resume,
            // is reused rather than replaced. Its values then belong to the first span.
            if (!TextUtils.isEmpty(firstPageInteractInfo.getString("TS_PE"))){
                firstPageInteractInfo = new JSONObject();
                records.add(firstPageInteractInfo);
            }
        }

        // FST_PI is "1" only for the record at index 0.
        if (records.size() == 1){
            firstPageInteractInfo.put("FST_PI","1");
        }else{
            firstPageInteractInfo.put("FST_PI","0");
        }
        firstPageInteractInfo.put("TS_PE",resumeTime);
    }

    public RemoteBusiness addPiIdentifyKey(RemoteBusiness remoteBusiness){
        // Adds the identify header, set to the activity's hashCode as a string, which
        // PIMtopEventHandler uses to send the response back to this controller. Skipped unless
        // CONTROLLER_ENABLE is "1" and an activity is bound.
        if (isControllerEnabled() && remoteBusiness != null && activity != null){
            HashMap<String, String> customHeaders = new HashMap<>();
            customHeaders.put(PIMtopEventHandler.IDENTIFY_KEY, String.valueOf(activity.hashCode()));
            remoteBusiness.headers(customHeaders);
        }
        return remoteBusiness;
    }

    private boolean isControllerEnabled(){
        String globalConfig = UniApi.getConfigCenter().getString("zenvelix_page_interact_config", "CONTROLLER_ENABLE", null);
        return "1".equals(globalConfig);
    }

    public void addPiIdentifyKey(MTopNetTaskMessage task){
        if (isControllerEnabled() && task != null && activity != null) {
            task.addHeader(PIMtopEventHandler.IDENTIFY_KEY, String.valueOf(activity.hashCode()));
        }
    }


    public void reportError(PIErrorFactory.PointA errorCode, PIErrorFactory.PointB subErrorCode, PIErrorFactory.PointC subSubErrorCode, String errorDetail){
        // Returns early when any code part is null or the detail is empty. The composed error is
        // stored only while the bound activity is not finishing, but the failure event below is
        // committed either way.
        if (errorCode == null){
            return;
        }
        if (subErrorCode == null){
            return;
        }
        if (subSubErrorCode == null){
            return;
        }
        if (TextUtils.isEmpty(errorDetail)){
            return;
        }

        String error =  PIErrorFactory.create(errorCode,subErrorCode,subSubErrorCode,errorDetail);
        String errorCodeString = PIErrorFactory.createErrorCode(errorCode,subErrorCode,subSubErrorCode);

        if (activity != null && !activity.isFinishing()) {
            if (records.size() > 0) {
                JSONObject currentPageInteractInfo = records.getJSONObject(records.size() - 1);
                currentPageInteractInfo.put("ERR", error);
            }else{
                JSONObject firstPageInteractInfo =  new JSONObject();
                firstPageInteractInfo.put("ERR", error);
                records.add(firstPageInteractInfo);
            }
        }

        Map<String,String> failureDetail = new HashMap<>();
        failureDetail.put("pi_page", page);
        failureDetail.put("err",error);
        failureDetail.put("biz",biz);
        failureDetail.put("spmCnt",spmCnt);
        failureDetail.put("spmUrl",spmUrl);
        failureDetail.put("errDesc",errorDetail);
        failureDetail.put("page","ZenvelixHotelModule");
        failureDetail.put("monitorPoint","failureMonitor");
        failureDetail.put("pageUrl","");
        failureDetail.put("successCount","0");
        failureDetail.put("failCount","1");
        failureDetail.put("errorMsg",errorDetail);
        failureDetail.put("errorCode",errorCodeString);
        failureDetail.put("spm-cnt",spmCnt);
        failureDetail.put("spm-url",spmUrl);
        failureDetail.put("bizType", "Hotel");
        UniApi.getUserTracker().trackCommitEvent("HotelMonitor",null, failureDetail);
    }

    public void reportError(String error){
        // Sets ERR on the latest record, or creates one. A later error in the same span replaces
        // the earlier one.
        if (activity != null && !activity.isFinishing()) {
            if (records.size() > 0) {
                JSONObject currentPageInteractInfo = records.getJSONObject(records.size() - 1);
                currentPageInteractInfo.put("ERR", error);
            } else {
                JSONObject firstPageInteractInfo = new JSONObject();
                firstPageInteractInfo.put("ERR", error);
                records.add(firstPageInteractInfo);
            }
        }
    }


    public void reportCustomInfo(HashMap<String,String> custom){
        // Merges the map into the latest record, or creates one. Existing keys, including ERR,
        // TS_PE or FIT_VALID_TS, are overwritten.
        if (activity != null && !activity.isFinishing()) {
            if (records.size() > 0) {
                JSONObject currentPageInteractInfo = records.getJSONObject(records.size() - 1);
                currentPageInteractInfo.putAll(custom);
            } else {
                JSONObject firstPageInteractInfo = new JSONObject();
                firstPageInteractInfo.putAll(custom);
                records.add(firstPageInteractInfo);
            }
        }

    }
    @Override
    public void onDestroyed(Activity activity) {
        try {
            // destroyTime must be set before reporting, because reportPageData reads it for
            // PLV_DUR and FIT_VALID_DUR. Exceptions are printed so the callback never throws.
            destroyTime = String.valueOf(System.currentTimeMillis());
            reportPageData();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onPaused(Activity activity) {
        try{
            recordPauseTime();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onResume(Activity activity) {
        try {
            recordResumeTime();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setBiz(String biz) {
        this.biz = biz;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setSpmCnt(String spmCnt) {
        this.spmCnt = spmCnt;
    }

    public void setSpmUrl(String spmUrl) {
        this.spmUrl = spmUrl;
    }

    @Override
    public void onTargetMtopResponse(DefaultFinishEvent event) {
        try {
            if (event != null) {
                // Any code other than 200 is reported under the fixed HOTEL, LIST and NET codes,
                // with the event's description as the detail. An empty description makes
                // reportError drop the error.
                if (event.getHttpCode() != 200) {
                    reportError(PIErrorFactory.PointA.HOTEL,PIErrorFactory.PointB.LIST,PIErrorFactory.PointC.NET,event.getDesc());
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
