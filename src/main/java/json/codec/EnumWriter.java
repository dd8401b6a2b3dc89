/*
 * Serializer for enum values that passes the whole output to JsonWriter.writeEnum. A non-enum
 * object throws ClassCastException.
 */
package json.codec;

import java.io.IOException;
import java.lang.reflect.Type;

public class EnumWriter implements ObjectWriter {
    public final static EnumWriter INSTANCE = new EnumWriter();

    @Override
    public void write(SerializeContext ctx, Object object, Object field, Type fieldType, int fieldFeatures) throws IOException {
        JsonWriter writer = ctx.writer;
        writer.writeEnum((Enum) object);
    }
}
