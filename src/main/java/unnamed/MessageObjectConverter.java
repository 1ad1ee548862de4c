/*
 * Maps the loosely typed output of MessagePackReader onto declared Java types: Object[] into
 * arrays or Lists, Maps into HashMaps or Marshal instances, byte[] into UTF-8 Strings, and Numbers
 * into the exact boxed type, Date or enum a target asks for. convert picks convertValue,
 * convertList or convertMap from the Type. convertMarshal and the collection methods call back
 * into convertValue for every element, so conversion recurses as deep as the data. Only one level
 * of generics is accepted.
 */
package unnamed;

import com.selrovel.idl.Marshal;
import com.selrovel.idl.msgpacklite.MessageException;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MessageObjectConverter {

    /**
     * Returns the input unchanged when no rule applies, for example a Boolean, or an Integer for
     * an Integer target; null always yields null.
     */
    private static Object convertValue(Class clazz, Object object) throws Exception {

        Object newObject = object;

        if (object == null) {
            newObject = null;
        } else if (clazz.isArray()) {
            // When both target and source are arrays of primitives the source is returned as is,
            // so a byte[] for a byte[] field is not copied; any other array target is rebuilt
            // element by element.
            if (!clazz.getComponentType().isPrimitive() || !object.getClass().isArray() || !object.getClass().getComponentType().isPrimitive()) {
                Class cls = clazz.getComponentType();
                if (object.getClass().isArray()) {
                    int length = Array.getLength(object);
                    // The new array has the target component type, e.g. Object[]{Byte 1, Integer
                    // 300} for int[] becomes int[]{1, 300} through per-element conversion and
                    // unboxing.
                    newObject = Array.newInstance(cls, length);
                    for (int i = 0; i < length; i++) {
                        Array.set(newObject, i, convertValue(cls, Array.get(object, i)));
                    }
                } else {
                    throw new MessageException("object not Array " + object.getClass() + ", need:" + cls);
                }
            }
        } else if (Marshal.class.isAssignableFrom(clazz)) {
            newObject = convertMarshal(clazz, object);
        } else {
            // Strings arrive from the reader as raw byte[] and are decoded as UTF-8.
            if (clazz == String.class && object instanceof byte[]) {
                newObject = new String((byte[]) object, "UTF-8");
            } else if (clazz == List.class || clazz == Map.class) {
                throw new MessageException("object can not be nest list & map:" + clazz);
            }

            // The reader picks a box by wire size, so a long field may receive a Byte; e.g. Byte 5
            // for long.class becomes Long 5, while Integer 300 for byte.class narrows to 44.
            if (object.getClass() != clazz && object instanceof Number) {
                Number n = (Number) object;
                if (clazz == Integer.class || clazz == int.class) {
                    newObject = Integer.valueOf(n.intValue());
                } else if (clazz == Long.class || clazz == long.class) {
                    newObject = Long.valueOf(n.longValue());
                } else if (clazz == Short.class || clazz == short.class) {
                    newObject = Short.valueOf(n.shortValue());
                } else if (clazz == Float.class || clazz == float.class) {
                    newObject = Float.valueOf(n.floatValue());
                } else if (clazz == Double.class || clazz == double.class) {
                    newObject = Double.valueOf(n.doubleValue());
                } else if (clazz == Byte.class || clazz == byte.class) {
                    newObject = n.byteValue();
                } else if (clazz == Date.class) {
                    // Numbers for Date targets are taken as milliseconds since the epoch.
                    newObject = new Date(n.longValue());
                } else if (clazz.isEnum()) {
                    // Enum targets must declare a public static get(int); otherwise
                    // NoSuchMethodException propagates.
                    Method method = clazz.getMethod("get", int.class);
                    newObject = method.invoke(null, n.intValue());
                }
            }
        }

        return newObject;
    }

    /**
     * The input must be an array such as the reader's Object[]; each element is converted to
     * clazz, the list's element type.
     */
    private static Object convertList(Class clazz, Object object) throws Exception {
        Object newObject = null;

        if (object == null) {
            newObject = null;
        } else if (object.getClass().isArray()) {
            List newListObject = new ArrayList();
            newObject = newListObject;
            Class cls = clazz;
            int count = Array.getLength(object);
            for (int i = 0; i < count; i++) {
                Object item = convertValue(cls, Array.get(object, i));
                newListObject.add(item);
            }
        } else {
            throw new MessageException("object not Array " + object.getClass() + ", need:" + clazz);
        }
        return newObject;
    }

    /**
     * Every key goes to keyClass and every value to valueClass; a non-Map input fails at the cast
     * with ClassCastException.
     */
    private static Object convertMap(Class keyClass, Class valueClass, Object object) throws Exception {

        Object newObject = null;
        Map<Object, Object> map = (Map<Object, Object>) object;
        if (map == null) {
            return null;
        }

        Map newMapObject = new HashMap();
        newObject = newMapObject;

        for (Map.Entry<Object, Object> kv : map.entrySet()) {

            Object newKey = convertValue(keyClass, kv.getKey());
            Object newValue = convertValue(valueClass, kv.getValue());
            newMapObject.put(newKey, newValue);
        }

        return newObject;
    }

    /**
     * Instantiates clazz through its no-argument constructor and fills it from a map keyed by
     * field id. Ids missing from the map or mapped to null are skipped and keep their constructed
     * values.
     */
    private static Object convertMarshal(Class clazz, Object object) throws Exception {
        Object newObject = null;

        if (object instanceof Map) {
            newObject = clazz.newInstance();
            ClassIntrospector.ClassMeta classMeta = ClassIntrospector.getClassMeta(clazz);
            Map<Object, Object> values = (Map<Object, Object>)object;
            for (FieldInfo field : classMeta.fields) {
                Object item = values.get(field.id);
                if (item != null) {
                    Class<?> type = field.type;
                    // Map and List fields take element types from the field's generic signature,
                    // which must be plain classes, e.g. Map<Integer, String>.
                    if (type == Map.class && item instanceof Map) {
                        ParameterizedType generic = (ParameterizedType) field.genericType;
                        item = convertMap((Class) generic.getActualTypeArguments()[0], (Class) generic.getActualTypeArguments()[1], item);
                    } else if (type == List.class) {
                        item = convertList((Class) ((ParameterizedType) field.genericType).getActualTypeArguments()[0], item);
                    } else {
                        item = convertValue(type, item);
                    }

                    // A field that fails to decode is printed and skipped, so the remaining fields
                    // are still set.
                    try {
                        ((Marshal)newObject).decode(field.id, item);
                    } catch (Exception ex ) {
                        System.out.println("set feild fail:" + ex.getMessage());
                    }
                }
            }
        } else {
            throw new MessageException("object not Map " + object.getClass() + ", need:" + clazz);
        }

        return newObject;
    }

    /**
     * A Class goes to convertValue, List<E> and Map<K,V> to the collection converters; other
     * parameterized types, wildcards and type variables raise MessageException.
     */
    public static Object convert(Type theType, Object msgpackObject) throws Exception {
        if (theType instanceof Class) {
            return convertValue((Class) theType, msgpackObject);
        } else if (theType instanceof ParameterizedType) {
            ParameterizedType pType = (ParameterizedType) theType;
            Type type = pType.getRawType();
            if (type instanceof Class) {
                if (type == List.class) {
                    return convertList((Class) pType.getActualTypeArguments()[0], msgpackObject);
                } else if (type == Map.class) {
                    return convertMap((Class) pType.getActualTypeArguments()[0], (Class) pType.getActualTypeArguments()[1], msgpackObject);
                }
            }
            throw new MessageException("type can not be nest generic type");
        } else {
            throw new MessageException("type forbbinden :" + theType);
        }
    }
}
