/*
 * Encodes Java values as MessagePack-style bytes, collected in buffer through a packer stacked on
 * a DataWriter and a DataOutputStream. writeObject dispatches on the runtime class and recurses
 * through writeArray and writeMap for nested values. Marshal objects become maps from short field
 * id to value. Scalars are matched by exact class, so a subclass of Date falls through to the
 * unknown-type error.
 */
package unnamed;

import com.selrovel.idl.Marshal;
import com.selrovel.idl.msgpacklite.MessageException;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public final class MessagePackWriter {

    /**
     * Receives the encoded bytes through the chain built by the next fields; one writer keeps
     * appending across writeObject calls.
     */
    public ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    DataOutputStream dataOutput = new DataOutputStream(buffer);
    DataWriter writer = new DataWriter(dataOutput);
    MessagePacker packer = new MessagePacker(writer);

    public MessagePackWriter() {
    }

    public final void writeObject(Object object) throws IOException, IllegalAccessException {

        if (object == null) {
            packer.writeNil();
        } else {

            Class objectClass = object.getClass();
            Class marshalClass = Marshal.class;
            if (marshalClass.isAssignableFrom(objectClass)) {

                ClassIntrospector.ClassMeta classMeta = ClassIntrospector.getClassMeta(objectClass);
                List<FieldInfo> fields = classMeta.fields;
                // Non-null field values are collected before the header is written, so the map
                // size counts only the entries written; e.g. three fields with one null give a
                // two-entry map.
                boolean notEmpty = fields != null
                        && fields.size() != 0;
                if (notEmpty) {
                    List tuples = new ArrayList();
                    for (FieldInfo fi : fields) {
                        Object obj = fi.field.get(object);
                        if (obj != null) {
                            KeyValuePair tuple = new KeyValuePair(Short.valueOf((short) fi.id), obj);
                            tuples.add(tuple);
                        }
                    }
                    packer.writeMapBegin(tuples.size());

                    for (KeyValuePair theTuple : (List<KeyValuePair>) tuples) {
                        packer.write((Short) theTuple.key);
                        writeObject(theTuple.value);
                    }
                    packer.writeMapEnd();
                } else {
                    // an object without fields is written as an empty array
                    packer.writeArrayBegin(0);
                    packer.writeArrayEnd();
                }
            } else if (object instanceof Map) {
                writeMap((Map) object);
            } else if (object instanceof List) {
                // A list becomes an Object[], whose component type is never byte, so a List<Byte>
                // is written as an array of numbers rather than as raw bytes.
                Object[] array = ((List)object).toArray();
                Class<?> arrayClass = array.getClass();
                writeArray(arrayClass, array);
            } else if (objectClass.isArray()) {
                writeArray(objectClass, object);
            } else if (objectClass == String.class) {
                packer.write((String) object);
            } else if (objectClass == Integer.class) {
                packer.write((Integer) object);
            } else if (objectClass == Short.class) {
                packer.write((Short) object);
            } else if (objectClass == Date.class) {
                // With useDateObject off the date is written as its millisecond long.
                if (SerializerConfig.useDateObject) {
                    packer.write((java.util.Date) object);
                } else {
                    packer.write(((java.util.Date) object).getTime());
                }
            } else if (objectClass == Long.class) {
                packer.write((Long) object);
            } else if (objectClass == Boolean.class) {
                packer.write((Boolean) object);
            } else if (objectClass == Float.class) {
                packer.write((Float) object);
            } else if (objectClass == Double.class) {
                packer.write((Double) object);
            } else if (objectClass == Byte.class) {
                packer.write((Byte) object);
            } else if (objectClass.isEnum()) {
                // Enums must implement MarshalEnum, or the cast throws ClassCastException; the
                // getValue result is written.
                MarshalEnum enumObject = (MarshalEnum) object;
                packer.write(enumObject.getValue());
            } else {
                throw new MessageException("unknown objectype:" + objectClass.getName());
            }
        }
    }

    /**
     * A byte[] is written in one call as raw data; every other array, other primitive arrays
     * included, becomes an array header followed by each element through writeObject.
     */
    private void writeArray(Class<?> cls, Object objects) throws IOException, IllegalAccessException {


        if (cls.getComponentType() == byte.class) {
            packer.write((byte[]) objects);
        } else {
            int len = Array.getLength(objects);
            packer.writeArrayBegin(len);
            for (int i = 0; i < len; i++) {
                Object arrayItem = Array.get(objects, i);
                writeObject(arrayItem);
            }

            packer.writeArrayEnd();
        }
    }


    /**
     * Writes the entry count, then each key and value in the map's iteration order, recursing for
     * both.
     */
    private void writeMap(Map object) throws IOException, IllegalAccessException {

        packer.writeMapBegin(object.size());

        Map theMap = object;

        for (Object table : theMap.entrySet()) {
            Map.Entry tuple = (Map.Entry) table;
            writeObject(tuple.getKey());
            writeObject(tuple.getValue());
        }
        packer.writeMapEnd();
    }

    /**
     * Any exception while closing is ignored, so close never throws.
     */
    public final void close() {
        try {
            writer.close();
            dataOutput.close();
        } catch (Exception e) {
        }
    }
}
