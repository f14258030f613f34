/*
 * Sends Gson requests for types marked with AutoGson to the adapter of their generated AutoValue_
 * subclass, which it finds by building the class name and loading it through reflection.
 */
package it.ixnenex.ctv.base.web.internal;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import it.ixnenex.ctv.base.web.annotation.AutoGson;

public final class AutoValueAdapterFactory implements TypeAdapterFactory {

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
        Class<? super T> rawType = typeToken.getRawType();
        // Null lets Gson try its other factories; AutoGson is not @Inherited, so the generated
        // subclass is unmarked and also ends here, and the lookup below does not recurse.
        if (!rawType.isAnnotationPresent(AutoGson.class)) {
            return null;
        }
        String packageName = rawType.getPackage().getName();
        // Example: class it.x.Outer$Inner in package it.x gives Outer_Inner, so the lookup targets
        // it.x.AutoValue_Outer_Inner.
        String className = rawType.getName().substring(packageName.length() + 1).replace('$', '_');
        String autoValueClassname = packageName + ".AutoValue_" + className;
        try {
            @SuppressWarnings("unchecked")
            TypeAdapter<T> autoValueTypeAdapter = (TypeAdapter<T>) gson.getAdapter(Class.forName(autoValueClassname));
            return autoValueTypeAdapter;
        }
        catch (ClassNotFoundException e) {
            throw new RuntimeException("Could not load AutoValue type " + autoValueClassname, e);
        }
    }
}
