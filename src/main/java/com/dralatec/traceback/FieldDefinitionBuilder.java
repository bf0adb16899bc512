/*
 * Each setter returns the builder so calls can be chained; build() turns the chosen settings into
 * a FieldDefinition.
 */
package com.dralatec.traceback;

/**
 * Builds a {@link FieldDefinition}.
 */
public interface FieldDefinitionBuilder {
    FieldDefinitionBuilder setTypeToFind(Class type);

    FieldDefinitionBuilder searchForExactType(boolean exact);

    FieldDefinition build();
}
