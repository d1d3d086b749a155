package com.finance.read.webservice.entity;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

/**
 * Leaves out of the JSON every field of the class skipClass and every field declared in the class
 * skipFieldsDeclaredIn.
 */
public class SpecificClassExclusionStrategy implements ExclusionStrategy {
    private final Class<?> excludedThisClass;
    private final Class<?> excludedThisClassFields;

    public SpecificClassExclusionStrategy(Class<?> skipClass, Class<?> skipFieldsDeclaredIn) {
        this.excludedThisClass = skipClass;
        this.excludedThisClassFields = skipFieldsDeclaredIn;
    }

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        return excludedThisClass != null && excludedThisClass.equals(clazz);
    }

    @Override
    public boolean shouldSkipField(FieldAttributes f) {
        return excludedThisClassFields != null && excludedThisClassFields.equals(f.getDeclaringClass());
    }
}
