/*
 * Builds, once per class, the list of a model class's non-static FieldId fields, walking up from
 * the class through its superclasses, and keeps each result in a shared map keyed by class.
 */
package unnamed;

import com.selrovel.idl.FieldId;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Finds the FieldId fields of a model class (its own and its superclasses'), once per class.
 */
public final class ClassIntrospector {

    private static final Map<Class<?>, ClassMeta> CACHE = new ConcurrentHashMap<Class<?>, ClassMeta>();

    public static ClassMeta getClassMeta(Class<?> clazz) {
        ClassMeta meta = CACHE.get(clazz);
        if (meta == null) {
            meta = new ClassMeta();
            // Subclass fields come before superclass fields; the walk stops at Object, or at null
            // as for an interface.
            for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    FieldId fieldId = field.getAnnotation(FieldId.class);
                    if (fieldId != null && !Modifier.isStatic(field.getModifiers())) {
                        // Made accessible so that later reads and writes through FieldInfo.field
                        // also reach private fields.
                        field.setAccessible(true);
                        meta.fields.add(new FieldInfo(fieldId.value(), field));
                    }
                }
            }
            CACHE.put(clazz, meta);
        }
        return meta;
    }

    public static final class ClassMeta {
        public final List<FieldInfo> fields = new ArrayList<FieldInfo>();
    }
}
