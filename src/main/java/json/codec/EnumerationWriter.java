/*
 * Serializes a java.util.Enumeration as a JSON array. It looks up a writer for each element's
 * runtime class and writes null elements directly. While elements are written, a state holding
 * this object and its field name is pushed. The parent state is restored in finally, even when an
 * element fails.
 */
package json.codec;

import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Enumeration;

@SuppressWarnings("unchecked")
public class EnumerationWriter implements ObjectWriter {
    public static EnumerationWriter INSTANCE = new EnumerationWriter();

    @Override
    public void write(SerializeContext ctx, Object object, Object fieldName, java.lang.reflect.Type fieldType, int features)
            throws IOException {

        JsonWriter writer = ctx.writer;

        // A null enumeration is handed to writeEmptyList with WriteNullListAsEmpty, and no
        // brackets are written here.
        if (object == null) {
            writer.writeEmptyList(SerializerFeature.WriteNullListAsEmpty);
            return;
        }

        Enumeration<Object> it = (Enumeration<Object>) object;

        java.lang.reflect.Type elementType = null;
        // The element type is passed on only when class names are written. An Enumeration<String>
        // field then gives String, and any other case passes null.
        if (writer.isEnabled(SerializerFeature.WriteClassName)) {
            if (fieldType instanceof ParameterizedType) {
                ParameterizedType param = (ParameterizedType) fieldType;
                elementType = param.getActualTypeArguments()[0];
            }
        }

        int index = 0;
        SerializeState parent = ctx.state;
        ctx.pushState(parent, object, fieldName, 0);

        try {
            writer.append('[');

            // The index places the commas and is passed as each element's field name, so the third
            // element gets 2.
            for (; it.hasMoreElements(); ++index) {
                Object item = it.nextElement();

                if (index != 0) {
                    writer.append(',');
                }

                if (item == null) {
                    writer.writeNull();
                } else {
                    ObjectWriter itemWriter = ctx.getObjectWriter(item.getClass());
                    itemWriter.write(ctx, item, index, elementType, 0);
                }
            }

            writer.append(']');
        } finally {
            ctx.state = parent;
        }
    }
}
