package mivevan.android.mtop.actor;

import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.SignitureType;

/**
 * mtop request signed with the user's ecode (needLogin requests).
 */
public class MtopEcodeSignActor extends MtopNomalSignActor {

    @Override
    protected SignitureType getSignatureType(FusionMessage message) {
        return SignitureType.SIGN_TYPE_ECODE;
    }
}
