/*
 * Finds the actor a message names and lets it handle the message. Each actor is created on first
 * use from the @Service annotation on the concrete subclass. It is given this service's Context
 * and cached by name in actors for later messages.
 */
package mivevan.android.fusion;

import android.content.Context;

import mivevan.android.fusion.annotation.Actor;
import mivevan.android.fusion.annotation.Service;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 业务服务，按@Service注解中声明的Actor处理Fusion消息
 */
public class FusionService {
    protected Context context;
    protected Map<String, FusionActor> actors = new HashMap<String, FusionActor>();
    
    // 按名称查找Actor，未缓存时根据@Service注解实例化并缓存
    private FusionActor findActor(String actorName){
    	FusionActor actor = actors.get(actorName);
        if(null == actor){
        	// getClass() is the runtime subclass, so the annotation is read from whichever service
        	// extends this one; without it, no actor is found.
        	Service service = this.getClass().getAnnotation(Service.class);
        	if(null == service){
        		return actor;
        	}
        	Actor[] as = service.actorList();
        	try{
        		for(Actor a : as){
        			if(null == a){
        				continue;
        			}
        			String name = a.name();
        			Class<? extends FusionActor> clazz = a.value();
        			// Entries with an empty name are skipped, and the first entry whose name
        			// matches is used.
        			if(null == name || 0 >= name.length()){
        				continue;
        			}
        			if(name.equals(actorName)){
        				// Creation failures are logged, not thrown, and invokeActor then sees no
        				// actor.
        				actor = clazz.newInstance();
        				actor.setContext(context);
        				actors.put(name, actor);
        				break;
        			}
        		}
        	}catch(Throwable e){
        		UniApi.getLogger().e("FusionService",String.format("load actor %s failed!", actorName),e);
        	}
        }
        return actor;
    }

    /**
     * 关联本FusionService的Context
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public boolean invokeActor(FusionMessage fusionMessage) {
        if (null != fusionMessage) {
            FusionActor actor = findActor(fusionMessage.getActor());
            if (null != actor) {
                try {
                    return actor.handleMessage(fusionMessage);
                } catch (Exception e) {
                    // 错误中断
                    fusionMessage.setError(7, "system error", e.getMessage());
                    return true;
                }
            }

            // Both a thrown exception and a missing actor record error code 7 and return true; the
            // handler ignores this result and checks the message's cancel and failed state
            // instead.
            fusionMessage.setError(7, "system error", "[" + fusionMessage.getActor() + "] actor is null.");
        }
        return true;
    }

}
