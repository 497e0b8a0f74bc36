package com.taobao.trip.commonbusiness.service;

import com.taobao.trip.commonbusiness.actor.AppB2cTraceActor;
import com.taobao.trip.commonbusiness.actor.SendB2cCpsClickLogActor;
import com.taobao.trip.commonbusiness.member.service.MemberJoinCheckActor;

import mivevan.android.fusion.FusionService;
import mivevan.android.fusion.annotation.Actor;
import mivevan.android.fusion.annotation.Service;

/**
 * The fusion service of the common business actors, named in the manifest as "alimama_service"
 * (the CPS actors) and "commbiz_member_service" (the member check).
 */
@Service(actorList = {
        @Actor(name = "send_b2c_cps_clicklog", value = SendB2cCpsClickLogActor.class),
        @Actor(name = "app_b2c_trace", value = AppB2cTraceActor.class),
        @Actor(name = "member_join_check", value = MemberJoinCheckActor.class)
})
public class CommonBizFusionService extends FusionService {
}
