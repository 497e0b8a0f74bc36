/*
 * Answers a fusion message by fetching the current user's member info over MTOP and writing the
 * result back onto that same message. handleMessage builds the request, wraps it in a network
 * message whose convertToNeedObject unwraps the Response into MemberInfo, attaches callbacks, and
 * posts it on the FusionBus. onFinish copies the fields into a map for the caller and updates the
 * static flags on MemberADFragment; onFailed only copies the error onto the outer message.
 */
package com.taobao.trip.commonbusiness.member.service;

import com.taobao.trip.commonbusiness.member.MemberADFragment;
import com.taobao.trip.commonbusiness.member.modle.GetMemberData;
import com.taobao.trip.commonbusiness.member.modle.MemberInfo;

import mivevan.android.fusion.FusionActor;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;

import java.util.HashMap;
import java.util.Map;

public class MemberJoinCheckActor extends FusionActor {
    @Override
    public boolean handleMessage(final FusionMessage mOutMsg) {
        GetMemberData.Request request = new GetMemberData.Request();
        request.setHasDetail("0");
        request.setHasPoint("0");
        final FusionMessage netMessage = new MTopNetTaskMessage<GetMemberData.Request>(request,
                GetMemberData.Response.class) {
            private static final long serialVersionUID = 1l;

            @Override
            public Object convertToNeedObject(Object object) {
                // Any other object yields null, which onFinish reports as a null response without
                // touching the fragment flags.
                if (object instanceof GetMemberData.Response) {
                    return
                            ((GetMemberData.Response) object).getData();
                }
                return null;
            }
        };
        netMessage.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFailed(FusionMessage message) {
                // A failure sets no response data and leaves the MemberADFragment flags as they
                // were.
                mOutMsg.setError(message.getErrorCode(), message.getErrorMsg(), message.getErrorDesp());
            }

            @Override
            public void onFinish(FusionMessage message) {
                MemberInfo info = (MemberInfo)message.getResponseData();
                if(info == null){
                    mOutMsg.setResponseData(null);
                    return;
                }
                Map map = new HashMap();
                map.put("isActive",info.getIsActive());
                map.put("point",info.getPoint());
                map.put("allowActiveUser", info.getAllowActiveUser());
                map.put("name",info.getName());
                map.put("pinYinNames",info.getPinYinNames());
                mOutMsg.setResponseData(map);

                // isActive 0 marks the user as not joined; any other value, such as 1, marks
                // joined. Either way isCheckedBefore becomes true, so it is set only after a
                // successful, non-null response.
                if(info.getIsActive() == 0) {
                    MemberADFragment.isJoinedBefore = false;
                    MemberADFragment.isCheckedBefore  = true;
                } else {
                    MemberADFragment.isJoinedBefore = true;
                    MemberADFragment.isCheckedBefore  = true;
                }
            }
        });
        FusionBus.getInstance(context).sendMessage(netMessage);
        // Returns false right after posting; the result reaches mOutMsg later, through the
        // callbacks above.
        return false;
    }
}
