// Stand-in for fastjson's com.alibaba.fastjson.JSON (outside JSON library). The text is read and
// written by Gson's streaming JsonReader/JsonWriter (served library); objects become JSONObject, arrays
// JSONArray, whole numbers Integer/Long/BigInteger, decimals BigDecimal (Double once
// Feature.UseBigDecimal is taken out of the features). Beans are mapped as fastjson maps them: read
// through setters and public fields, written through getters and public fields, @JSONField(name,
// serialize, deserialize) respected, keys matched to properties also ignoring case, '_' and '-';
// null values of a map or bean are left out of the text.
package com.alibaba.fastjson;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

public abstract class JSON {
    public static int DEFAULT_PARSER_FEATURE = Feature.UseBigDecimal.getMask();

    // ---- reading

    public static Object parse(String text) {
        return parse(text, DEFAULT_PARSER_FEATURE);
    }

    public static Object parse(String text, int features) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            JsonReader reader = new JsonReader(new StringReader(text));
            reader.setLenient(true);
            Object value = read(reader, features);
            if (reader.peek() != JsonToken.END_DOCUMENT) {
                throw new JSONException("syntax error, unexpected text after the value: " + text);
            }
            return value;
        } catch (IOException | IllegalStateException | NumberFormatException e) {
            throw new JSONException("syntax error: " + e.getMessage(), e);
        }
    }

    private static Object read(JsonReader reader, int features) throws IOException {
        switch (reader.peek()) {
            case BEGIN_OBJECT:
                JSONObject object = new JSONObject();
                reader.beginObject();
                while (reader.hasNext()) {
                    String key = reader.nextName();
                    object.put(key, read(reader, features));
                }
                reader.endObject();
                return object;
            case BEGIN_ARRAY:
                JSONArray array = new JSONArray();
                reader.beginArray();
                while (reader.hasNext()) {
                    array.add(read(reader, features));
                }
                reader.endArray();
                return array;
            case STRING:
                return reader.nextString();
            case NUMBER:
                return number(reader.nextString(), features);
            case BOOLEAN:
                return reader.nextBoolean();
            case NULL:
                reader.nextNull();
                return null;
            default:
                throw new JSONException("syntax error, unexpected " + reader.peek());
        }
    }

    private static Number number(String text, int features) {
        if (text.indexOf('.') < 0 && text.indexOf('e') < 0 && text.indexOf('E') < 0) {
            BigInteger value = new BigInteger(text);
            if (value.bitLength() < 32) {
                return value.intValue();
            }
            return value.bitLength() < 64 ? (Number) value.longValue() : value;
        }
        return Feature.isEnabled(features, Feature.UseBigDecimal) ? new BigDecimal(text) : (Number) Double.valueOf(text);
    }

    public static JSONObject parseObject(String text) {
        Object value = parse(text);
        if (value == null || value instanceof JSONObject) {
            return (JSONObject) value;
        }
        throw new JSONException("can not cast to JSONObject: " + text);
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        return parseObject(text, clazz, DEFAULT_PARSER_FEATURE);
    }

    @SuppressWarnings("unchecked")
    public static <T> T parseObject(String text, Type type, int features) {
        return (T) cast(parse(text, features), type);
    }

    @SuppressWarnings("unchecked")
    public static <T> T parseObject(String text, TypeReference<T> reference) {
        return (T) cast(parse(text), reference.getType());
    }

    public static JSONArray parseArray(String text) {
        Object value = parse(text);
        if (value == null || value instanceof JSONArray) {
            return (JSONArray) value;
        }
        throw new JSONException("can not cast to JSONArray: " + text);
    }

    public static <T> List<T> parseArray(String text, Class<T> clazz) {
        JSONArray array = parseArray(text);
        return array == null ? null : array.toJavaList(clazz);
    }

    @SuppressWarnings("unchecked")
    public static <T> T toJavaObject(JSON json, Class<T> clazz) {
        return (T) cast(json, clazz);
    }

    @SuppressWarnings("unchecked")
    public <T> T toJavaObject(Class<T> clazz) {
        return (T) cast(this, clazz);
    }

    // ---- writing

    public static String toJSONString(Object object) {
        StringWriter out = new StringWriter();
        try {
            JsonWriter writer = new JsonWriter(out);
            writer.setLenient(true);
            write(writer, object);
            writer.flush();
        } catch (IOException e) {
            throw new JSONException("write error: " + e.getMessage(), e);
        }
        return out.toString();
    }

    public static String toJSONString(Object object, SerializerFeature... features) {
        return toJSONString(object);
    }

    public static byte[] toJSONBytes(Object object) {
        return toJSONString(object).getBytes(StandardCharsets.UTF_8);
    }

    public String toJSONString() {
        return toJSONString(this);
    }

    @Override
    public String toString() {
        return toJSONString();
    }

    private static void write(JsonWriter writer, Object value) throws IOException {
        if (value == null) {
            writer.nullValue();
        } else if (value instanceof Map) {
            writer.beginObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (entry.getValue() != null) {
                    writer.name(String.valueOf(entry.getKey()));
                    write(writer, entry.getValue());
                }
            }
            writer.endObject();
        } else if (value instanceof Collection || value.getClass().isArray()) {
            writer.beginArray();
            if (value instanceof Collection) {
                for (Object item : (Collection<?>) value) {
                    write(writer, item);
                }
            } else {
                for (int i = 0, n = Array.getLength(value); i < n; i++) {
                    write(writer, Array.get(value, i));
                }
            }
            writer.endArray();
        } else if (value instanceof Number) {
            boolean finite = !(value instanceof Double || value instanceof Float)
                    || !Double.isNaN(((Number) value).doubleValue()) && !Double.isInfinite(((Number) value).doubleValue());
            if (finite) {
                writer.value((Number) value);
            } else {
                writer.nullValue();
            }
        } else if (value instanceof Boolean) {
            writer.value((Boolean) value);
        } else if (value instanceof String || value instanceof Character) {
            writer.value(value.toString());
        } else if (value instanceof Enum) {
            writer.value(((Enum<?>) value).name());
        } else if (value instanceof Date) {
            writer.value(((Date) value).getTime());
        } else {
            write(writer, beanToJSON(value));
        }
    }

    public static Object toJSON(Object value) {
        if (value == null || value instanceof JSON || value instanceof String || value instanceof Number
                || value instanceof Boolean || value instanceof Character || value instanceof Date) {
            return value;
        }
        if (value instanceof Map) {
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                object.put(String.valueOf(entry.getKey()), toJSON(entry.getValue()));
            }
            return object;
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                array.add(toJSON(item));
            }
            return array;
        }
        if (value.getClass().isArray()) {
            JSONArray array = new JSONArray();
            for (int i = 0, n = Array.getLength(value); i < n; i++) {
                array.add(toJSON(Array.get(value, i)));
            }
            return array;
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        return beanToJSON(value);
    }

    /** The bean's readable properties: public getters (getX, isX) and public fields, as fastjson writes them. */
    private static JSONObject beanToJSON(Object bean) {
        JSONObject object = new JSONObject();
        Class<?> clazz = bean.getClass();
        try {
            for (Method method : clazz.getMethods()) {
                String name = method.getName();
                if (Modifier.isStatic(method.getModifiers()) || method.getParameterTypes().length != 0
                        || method.getReturnType() == void.class || method.getDeclaringClass() == Object.class) {
                    continue;
                }
                String property;
                if (name.startsWith("get") && name.length() > 3) {
                    property = decapitalize(name.substring(3));
                } else if (name.startsWith("is") && name.length() > 2 && method.getReturnType() == boolean.class) {
                    property = decapitalize(name.substring(2));
                } else {
                    continue;
                }
                Field field = findField(clazz, property);
                if (field != null && Modifier.isTransient(field.getModifiers())) {
                    continue;
                }
                JSONField annotation = method.getAnnotation(JSONField.class);
                if (annotation == null && field != null) {
                    annotation = field.getAnnotation(JSONField.class);
                }
                if (annotation != null && !annotation.serialize()) {
                    continue;
                }
                method.setAccessible(true);
                object.put(propertyName(property, annotation), toJSON(method.invoke(bean)));
            }
            for (Field field : clazz.getFields()) {
                int modifiers = field.getModifiers();
                JSONField annotation = field.getAnnotation(JSONField.class);
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                        || annotation != null && !annotation.serialize()) {
                    continue;
                }
                String property = propertyName(field.getName(), annotation);
                if (!object.containsKey(property)) {
                    object.put(property, toJSON(field.get(bean)));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new JSONException("write error, class " + clazz.getName() + ": " + e, e);
        }
        return object;
    }

    private static String decapitalize(String name) {
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    private static String propertyName(String property, JSONField annotation) {
        return annotation != null && !annotation.name().isEmpty() ? annotation.name() : property;
    }

    private static Field findField(Class<?> clazz, String property) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getName().equals(property) || field.getName().equals("is" + Character.toUpperCase(property.charAt(0)) + property.substring(1))) {
                    return field;
                }
            }
        }
        return null;
    }

    // ---- conversions (fastjson's casts)

    static Number toNumber(Object value) {
        if (value == null || value instanceof Number) {
            return (Number) value;
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        if (value instanceof String) {
            String text = ((String) value).trim();
            if (text.isEmpty() || text.equalsIgnoreCase("null")) {
                return null;
            }
            try {
                return new BigDecimal(text);
            } catch (NumberFormatException e) {
                throw new JSONException("can not cast to number, value : " + value, e);
            }
        }
        throw new JSONException("can not cast to number, value : " + value);
    }

    static Boolean toBoolean(Object value) {
        if (value == null || value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() == 1;
        }
        if (value instanceof String) {
            String text = ((String) value).trim();
            if (text.isEmpty() || text.equalsIgnoreCase("null")) {
                return null;
            }
            if (text.equalsIgnoreCase("true") || text.equals("1") || text.equalsIgnoreCase("Y") || text.equalsIgnoreCase("T")) {
                return true;
            }
            if (text.equalsIgnoreCase("false") || text.equals("0") || text.equalsIgnoreCase("N") || text.equalsIgnoreCase("F")) {
                return false;
            }
        }
        throw new JSONException("can not cast to boolean, value : " + value);
    }

    static String toStringValue(Object value) {
        return value == null ? null : value.toString();
    }

    static Object cast(Object value, Type type) {
        return cast(value, type, new HashMap<>());
    }

    private static Object cast(Object value, Type type, Map<TypeVariable<?>, Type> variables) {
        if (type instanceof Class) {
            return castClass(value, (Class<?>) type, null, variables);
        }
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterized = (ParameterizedType) type;
            Type[] arguments = parameterized.getActualTypeArguments().clone();
            for (int i = 0; i < arguments.length; i++) {
                arguments[i] = resolve(arguments[i], variables);
            }
            return castClass(value, (Class<?>) parameterized.getRawType(), arguments, variables);
        }
        if (type instanceof GenericArrayType) {
            Type component = resolve(((GenericArrayType) type).getGenericComponentType(), variables);
            Class<?> raw = component instanceof Class ? (Class<?>) component
                    : component instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) component).getRawType() : Object.class;
            return castArray(value, raw, component, variables);
        }
        if (type instanceof TypeVariable && variables.containsKey(type)) {
            return cast(value, variables.get(type), variables);
        }
        if (type instanceof WildcardType) {
            return cast(value, ((WildcardType) type).getUpperBounds()[0], variables);
        }
        return value;
    }

    private static Type resolve(Type type, Map<TypeVariable<?>, Type> variables) {
        while (type instanceof TypeVariable && variables.containsKey(type)) {
            type = variables.get(type);
        }
        return type;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object castClass(Object value, Class<?> clazz, Type[] arguments, Map<TypeVariable<?>, Type> variables) {
        if (value == null) {
            return clazz.isPrimitive() ? castClass(0, clazz, null, variables) : null;
        }
        if (clazz == Object.class || clazz.isInstance(value) && arguments == null && !(value instanceof String && clazz.isArray())) {
            return value;
        }
        if (clazz == String.class || clazz == CharSequence.class) {
            return value.toString();
        }
        if (clazz == int.class || clazz == Integer.class) {
            Number number = toNumber(value);
            return number == null ? (clazz.isPrimitive() ? 0 : null) : (Object) number.intValue();
        }
        if (clazz == long.class || clazz == Long.class) {
            Number number = toNumber(value);
            return number == null ? (clazz.isPrimitive() ? 0L : null) : (Object) number.longValue();
        }
        if (clazz == double.class || clazz == Double.class) {
            Number number = toNumber(value);
            return number == null ? (clazz.isPrimitive() ? 0d : null) : (Object) number.doubleValue();
        }
        if (clazz == float.class || clazz == Float.class) {
            Number number = toNumber(value);
            return number == null ? (clazz.isPrimitive() ? 0f : null) : (Object) number.floatValue();
        }
        if (clazz == short.class || clazz == Short.class) {
            Number number = toNumber(value);
            return number == null ? (clazz.isPrimitive() ? (short) 0 : null) : (Object) number.shortValue();
        }
        if (clazz == byte.class || clazz == Byte.class) {
            Number number = toNumber(value);
            return number == null ? (clazz.isPrimitive() ? (byte) 0 : null) : (Object) number.byteValue();
        }
        if (clazz == boolean.class || clazz == Boolean.class) {
            Boolean bool = toBoolean(value);
            return bool == null && clazz.isPrimitive() ? Boolean.FALSE : bool;
        }
        if (clazz == char.class || clazz == Character.class) {
            String text = value.toString();
            return text.isEmpty() ? (clazz.isPrimitive() ? (Object) '\0' : null) : (Object) text.charAt(0);
        }
        if (clazz == BigDecimal.class || clazz == Number.class) {
            Number number = toNumber(value);
            return number == null || number instanceof BigDecimal ? number : new BigDecimal(number.toString());
        }
        if (clazz == BigInteger.class) {
            Number number = toNumber(value);
            return number == null ? null : new BigDecimal(number.toString()).toBigInteger();
        }
        if (clazz == Date.class) {
            Number number = toNumber(value);
            return number == null ? null : new Date(number.longValue());
        }
        if (clazz.isEnum()) {
            if (value instanceof Number) {
                return clazz.getEnumConstants()[((Number) value).intValue()];
            }
            String name = value.toString();
            return name.isEmpty() ? null : Enum.valueOf((Class<Enum>) clazz, name);
        }
        if (value instanceof String) {
            value = parse((String) value);
            if (value == null) {
                return null;
            }
        }
        if (clazz.isArray()) {
            return castArray(value, clazz.getComponentType(), clazz.getComponentType(), variables);
        }
        if (Collection.class.isAssignableFrom(clazz)) {
            if (!(value instanceof Collection)) {
                throw new JSONException("can not cast to " + clazz.getName() + ", value : " + value);
            }
            Collection collection;
            if (clazz.isAssignableFrom(JSONArray.class)) {
                collection = new JSONArray();
            } else if (clazz.isAssignableFrom(ArrayList.class)) {
                collection = new ArrayList<>();
            } else if (clazz.isAssignableFrom(HashSet.class)) {
                collection = new HashSet<>();
            } else if (clazz.isAssignableFrom(TreeSet.class) && SortedSet.class.isAssignableFrom(clazz)) {
                collection = new TreeSet<>();
            } else {
                collection = (Collection) newInstance(clazz);
            }
            Type element = arguments != null ? arguments[0] : Object.class;
            for (Object item : (Collection<?>) value) {
                collection.add(cast(item, element, variables));
            }
            return collection;
        }
        if (!(value instanceof Map)) {
            throw new JSONException("can not cast to " + clazz.getName() + ", value : " + value);
        }
        Map<?, ?> source = (Map<?, ?>) value;
        if (Map.class.isAssignableFrom(clazz)) {
            Map map;
            if (clazz.isAssignableFrom(JSONObject.class)) {
                map = new JSONObject();
            } else if (clazz.isAssignableFrom(LinkedHashMap.class)) {
                map = new LinkedHashMap<>();
            } else if (clazz.isAssignableFrom(TreeMap.class) && SortedMap.class.isAssignableFrom(clazz)) {
                map = new TreeMap<>();
            } else {
                map = (Map) newInstance(clazz);
            }
            Type keyType = arguments != null ? arguments[0] : Object.class;
            Type valueType = arguments != null ? arguments[1] : Object.class;
            for (Map.Entry<?, ?> entry : source.entrySet()) {
                map.put(cast(entry.getKey(), keyType, variables), cast(entry.getValue(), valueType, variables));
            }
            return map;
        }
        return toBean(source, clazz, arguments, variables);
    }

    private static Object castArray(Object value, Class<?> raw, Type component, Map<TypeVariable<?>, Type> variables) {
        if (value instanceof String) {
            value = parse((String) value);
        }
        if (!(value instanceof Collection)) {
            throw new JSONException("can not cast to array of " + raw.getName() + ", value : " + value);
        }
        Collection<?> items = (Collection<?>) value;
        Object array = Array.newInstance(raw, items.size());
        int i = 0;
        for (Object item : items) {
            Array.set(array, i++, cast(item, component, variables));
        }
        return array;
    }

    private static Object newInstance(Class<?> clazz) {
        try {
            if (clazz.isMemberClass() && !Modifier.isStatic(clazz.getModifiers())) {
                // an inner class is made with an instance of the class around it
                Constructor<?> inner = clazz.getDeclaredConstructor(clazz.getEnclosingClass());
                inner.setAccessible(true);
                return inner.newInstance(newInstance(clazz.getEnclosingClass()));
            }
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new JSONException("create instance error, class " + clazz.getName() + ": " + e, e);
        }
    }

    /** Fills a new bean of the class through its setters and public fields, as fastjson reads beans. */
    private static Object toBean(Map<?, ?> source, Class<?> clazz, Type[] arguments, Map<TypeVariable<?>, Type> outer) {
        Map<TypeVariable<?>, Type> variables = new HashMap<>(outer);
        TypeVariable<?>[] parameters = clazz.getTypeParameters();
        if (arguments != null) {
            for (int i = 0; i < parameters.length && i < arguments.length; i++) {
                variables.put(parameters[i], arguments[i]);
            }
        }
        for (Class<?> c = clazz; c.getSuperclass() != null; c = c.getSuperclass()) {
            Type superType = c.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                Type[] superArguments = ((ParameterizedType) superType).getActualTypeArguments();
                TypeVariable<?>[] superParameters = c.getSuperclass().getTypeParameters();
                for (int i = 0; i < superParameters.length; i++) {
                    variables.put(superParameters[i], resolve(superArguments[i], variables));
                }
            }
        }
        Object bean = newInstance(clazz);
        Map<String, Object> setters = new HashMap<>();
        for (Method method : clazz.getMethods()) {
            String name = method.getName();
            if (name.startsWith("set") && name.length() > 3 && method.getParameterTypes().length == 1
                    && !Modifier.isStatic(method.getModifiers())) {
                String property = decapitalize(name.substring(3));
                Field field = findField(clazz, property);
                JSONField annotation = method.getAnnotation(JSONField.class);
                if (annotation == null && field != null) {
                    annotation = field.getAnnotation(JSONField.class);
                }
                if (annotation == null || annotation.deserialize()) {
                    setters.put(propertyName(property, annotation), method);
                }
            }
        }
        for (Field field : clazz.getFields()) {
            int modifiers = field.getModifiers();
            JSONField annotation = field.getAnnotation(JSONField.class);
            String property = propertyName(field.getName(), annotation);
            if (!Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)
                    && (annotation == null || annotation.deserialize()) && !setters.containsKey(property)) {
                setters.put(property, field);
            }
        }
        for (Map.Entry<?, ?> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            Object target = setters.get(key);
            if (target == null) {
                String wanted = key.replace("_", "").replace("-", "");
                for (Map.Entry<String, Object> setter : setters.entrySet()) {
                    if (setter.getKey().replace("_", "").replace("-", "").equalsIgnoreCase(wanted)) {
                        target = setter.getValue();
                        break;
                    }
                }
            }
            try {
                if (target instanceof Method) {
                    Method method = (Method) target;
                    method.setAccessible(true);
                    method.invoke(bean, cast(entry.getValue(), method.getGenericParameterTypes()[0], variables));
                } else if (target instanceof Field) {
                    Field field = (Field) target;
                    field.setAccessible(true);
                    field.set(bean, cast(entry.getValue(), field.getGenericType(), variables));
                }
            } catch (ReflectiveOperationException e) {
                throw new JSONException("set property error, " + clazz.getName() + "." + key + ": " + e, e);
            }
        }
        return bean;
    }
}
