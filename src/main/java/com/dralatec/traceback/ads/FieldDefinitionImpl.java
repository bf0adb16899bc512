/*
 * Holds the settings of a field search as plain mutable fields and hands them out through the
 * FieldDefinition getters. They are set either all at once by configure or partly through
 * DefinitionBuilder. The list of types to ignore is always empty, whatever was configured.
 */
package com.dralatec.traceback.ads;

import com.dralatec.traceback.FieldDefinition;
import com.dralatec.traceback.FieldDefinitionBuilder;

import java.util.Collection;
import java.util.Collections;

/**
 * A {@link FieldDefinition}: by default it looks for fields of exactly the type, in the class and all
 * its superclasses, whatever their modifiers.
 */
final class FieldDefinitionImpl implements FieldDefinition {
    /**
     * The defaults apply until configure or the builder overwrites them; configure replaces all
     * seven settings in one call.
     */
    private Class typeToFind = Object.class;
    private boolean exactType = true;
    private int modifiersToInclude;
    private int modifiersToExclude;
    private boolean searchInSuperclass = true;
    private int superLevelLimit = -1;
    private int skipFields;

    void configure(Class type, int modifiersToInclude, boolean searchInSuperclass, int superLevelLimit,
                   int modifiersToExclude, boolean exactType, int skipFields) {
        this.typeToFind = type;
        this.modifiersToInclude = modifiersToInclude;
        this.searchInSuperclass = searchInSuperclass;
        this.superLevelLimit = superLevelLimit;
        this.modifiersToExclude = modifiersToExclude;
        this.exactType = exactType;
        this.skipFields = skipFields;
    }

    @Override
    public Class getTypeToFind() {
        return typeToFind;
    }

    @Override
    public boolean shouldSearchForExactType() {
        return exactType;
    }

    @Override
    public int getModifiersToInclude() {
        return modifiersToInclude;
    }

    @Override
    public int getModifiersToExclude() {
        return modifiersToExclude;
    }

    /**
     * Collections.emptyList is immutable, so a caller that adds to the result gets
     * UnsupportedOperationException.
     */
    @Override
    public Collection<Class> getTypesToIgnore() {
        return Collections.emptyList();
    }

    @Override
    public boolean shouldSearchInSuperclass() {
        return searchInSuperclass;
    }

    @Override
    public int getSuperLevelLimit() {
        return superLevelLimit;
    }

    @Override
    public int getSkipFields() {
        return skipFields;
    }

    /**
     * Builds into one instance created with the builder, so build returns the same object every
     * time, and setter calls made after build also change definitions already handed out. Only the
     * type and the exact-type flag can be set here; the other settings keep their defaults.
     */
    static final class DefinitionBuilder implements FieldDefinitionBuilder {
        private final FieldDefinitionImpl definition = new FieldDefinitionImpl();

        @Override
        public FieldDefinitionBuilder setTypeToFind(Class type) {
            definition.typeToFind = type;
            return this;
        }

        @Override
        public FieldDefinitionBuilder searchForExactType(boolean exact) {
            definition.exactType = exact;
            return this;
        }

        @Override
        public FieldDefinition build() {
            return definition;
        }
    }
}
