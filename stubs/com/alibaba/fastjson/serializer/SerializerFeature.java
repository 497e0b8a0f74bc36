// Stand-in for fastjson's com.alibaba.fastjson.serializer.SerializerFeature (outside JSON library).
// The stand-in writes a repeated object out in full every time, which is what
// DisableCircularReferenceDetect asks for.
package com.alibaba.fastjson.serializer;

public enum SerializerFeature {
    DisableCircularReferenceDetect
}
