package com.taobao.trip.commonbusiness.guesslikev2.net;

import com.alibaba.fastjson.JSONObject;

/**
 * Arguments of the guess-you-like request: the spm of the block, the order it sits beside, the
 * business and scene, and, for a tab after the first, that tab's algorithm parameters.
 */
public class GuessListRequestParams {
    public String spm;
    public String orderId;
    public String bizType;
    public String pageName;
    public JSONObject algoParams;
    public boolean initGuessYouLike;

    public GuessListRequestParams(String spm, String orderId, String bizType, String pageName) {
        this.spm = spm;
        this.orderId = orderId;
        this.bizType = bizType;
        this.pageName = pageName;
    }

    /** The request's args: a JSON object of the fields that are set. */
    public String toParamsString() {
        JSONObject args = new JSONObject();
        args.put("spm", spm);
        args.put("orderId", orderId);
        args.put("bizType", bizType);
        args.put("pageName", pageName);
        args.put("algoParams", algoParams);
        args.put("initGuessYouLike", initGuessYouLike);
        return args.toJSONString();
    }
}
