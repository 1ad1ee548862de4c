package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

/**
 * A model field that carries a FieldId: the id, the field itself and its declared types.
 */
public final class FieldInfo {

    public final int id;
    public final Field field;
    public final Class<?> type;
    public final Type genericType;

    public FieldInfo(int id, Field field) {
        this.id = id;
        this.field = field;
        this.type = field.getType();
        this.genericType = field.getGenericType();
    }
}
