/*
 * Holds the serializer's description of one bean class: its type info, name, format, feature flags
 * and two property-accessor arrays. The constructor sets every field. Only features is non-final,
 * so it can change after construction.
 */
package json.codec;

import meta.TypeInfo;
import property.PropertyAccessor;

public class ClassBinding {
    protected final Class<?> beanClass;
    protected final TypeInfo typeInfo;
    protected final String name;
    protected final String format;
    protected final PropertyAccessor[] getters;
    protected final PropertyAccessor[] setters;
    protected int features;

    public ClassBinding(Class<?> beanClass, TypeInfo typeInfo, String name, String format, int features, PropertyAccessor[] getters, PropertyAccessor[] setters) {
        this.beanClass = beanClass;
        this.typeInfo = typeInfo;
        this.name = name;
        this.format = format;
        this.features = features;
        this.getters = getters;
        this.setters = setters;
    }
}
