package mivevan.android.mtop.actor;

import mivevan.android.fusion.FusionService;
import mivevan.android.fusion.annotation.Actor;
import mivevan.android.fusion.annotation.Service;

/**
 * The bus service "networkService" (manifest meta-data FusionService.mivevan.networkService):
 * mtop requests from bus messages, from bridge calls and from MTopNetTaskMessages; plain HTTP
 * requests from StringNetTaskMessages.
 */
@Service(actorList = {
        @Actor(name = "mtop_normal_sign", value = MtopNomalSignActor.class),
        @Actor(name = "mtop_ecode_sign", value = MtopEcodeSignActor.class),
        @Actor(name = "defaultMTopAyncActor", value = MtopNetTaskActor.class),
        @Actor(name = "stringNetTaskActor", value = StringNetTaskActor.class)
})
public class NetworkService extends FusionService {
}
