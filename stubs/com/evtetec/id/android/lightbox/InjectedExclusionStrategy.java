// Stand-in for the sign-in SDK's lightbox.InjectedExclusionStrategy: a Gson exclusion strategy
// that leaves out every field marked @Inject (injected dependencies are not data).
package com.evtetec.id.android.lightbox;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

import javax.inject.Inject;

public class InjectedExclusionStrategy implements ExclusionStrategy {
    @Override
    public boolean shouldSkipField(FieldAttributes field) {
        return field.getAnnotation(Inject.class) != null;
    }

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        return false;
    }
}
