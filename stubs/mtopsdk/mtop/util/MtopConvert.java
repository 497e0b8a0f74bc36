/* Stand-in for the mtop gateway SDK (outside code, its server cannot be had): see MtopBuilder.syncRequest. */
package mtopsdk.mtop.util;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/** Request objects to MtopRequest, response bodies to output objects. */
public class MtopConvert {

    /**
     * API_NAME, VERSION, NEED_ECODE and NEED_SESSION name the request; every other field that is
     * set is a param of its data.
     */
    public static MtopRequest inputDoToMtopRequest(IMTOPDataObject input) {
        MtopRequest request = new MtopRequest();
        Map<String, String> data = new HashMap<String, String>();
        for (Class<?> c = input.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isSynthetic() || "serialVersionUID".equals(field.getName())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(Modifier.isStatic(field.getModifiers()) ? null : input);
                    String name = field.getName();
                    if ("API_NAME".equals(name)) {
                        request.setApiName(String.valueOf(value));
                    } else if ("VERSION".equals(name)) {
                        request.setVersion(String.valueOf(value));
                    } else if ("NEED_ECODE".equals(name)) {
                        request.setNeedEcode(Boolean.TRUE.equals(value));
                    } else if ("NEED_SESSION".equals(name)) {
                        request.setNeedSession(Boolean.TRUE.equals(value));
                    } else if (!Modifier.isStatic(field.getModifiers()) && value != null && !data.containsKey(name)) {
                        data.put(name, value instanceof String || value instanceof Number || value instanceof Boolean
                                ? value.toString() : JSON.toJSONString(value));
                    }
                } catch (Exception ignored) {
                }
            }
        }
        request.setDataParams(data);
        request.setData(ReflectUtil.converMapToDataStr(data));
        return request;
    }

    public static BaseOutDo mtopResponseToOutputDO(MtopResponse response, Class<?> outClass) {
        if (response == null || outClass == null) {
            return null;
        }
        return jsonToOutputDO(response.getBytedata(), outClass);
    }

    public static BaseOutDo jsonToOutputDO(byte[] body, Class<?> outClass) {
        if (body == null || outClass == null) {
            return null;
        }
        try {
            return (BaseOutDo) JSON.parseObject(new String(body, "UTF-8"), outClass);
        } catch (Exception e) {
            return null;
        }
    }
}
