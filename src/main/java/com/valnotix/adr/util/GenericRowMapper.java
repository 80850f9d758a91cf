/*
 * Builds entity objects from raw query rows by reflection. The constructor indexes every
 * @DatabaseField in the class and its superclasses by lower-cased column name. For each row,
 * mapRow creates an entity with its no-argument constructor and fills each field whose column
 * appears in the row. Values are converted from SQLite's text by convert; a foreign field gets a
 * fresh object whose id field, found by idField, holds the column value. Any reflection or
 * conversion failure is rethrown as SQLException.
 */
package com.valnotix.adr.util;

import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.field.DatabaseField;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Maps the rows of a raw query to objects of an ORMLite entity class: each column fills the
 * {@link DatabaseField} of the same column name (a field's name, or its name + "_id" for a foreign
 * field, unless columnName is given). A foreign field gets an object of its type holding only its id,
 * as ORMLite gives a foreign field that is not refreshed.
 */
public class GenericRowMapper<T> implements RawRowMapper<T> {
    private final Class<T> entityClass;
    private final Map<String, Field> fieldsByColumn = new HashMap<>();

    public GenericRowMapper(Class<T> entityClass) {
        this.entityClass = entityClass;
        // Walks from the entity class up to Object. If a subclass field and a superclass field map
        // to the same column, the superclass field is seen later and wins the map entry.
        for (Class<?> c = entityClass; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                DatabaseField column = field.getAnnotation(DatabaseField.class);
                if (column != null) {
                    // For example, a foreign field named category with no columnName maps to
                    // category_id, and a plain field count maps to count.
                    String name = column.columnName().isEmpty()
                            ? field.getName() + (column.foreign() ? "_id" : "") : column.columnName();
                    field.setAccessible(true);
                    // Keys are lower-cased here, and so are the row's column names in mapRow, so
                    // matching ignores case.
                    fieldsByColumn.put(name.toLowerCase(), field);
                }
            }
        }
    }

    @Override
    public T mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
        try {
            T entity = newInstance(entityClass);
            for (int i = 0; i < columnNames.length; i++) {
                Field field = fieldsByColumn.get(columnNames[i].toLowerCase());
                // Unknown columns and SQL NULLs are skipped, leaving whatever value the
                // no-argument constructor set.
                if (field == null || resultColumns[i] == null) {
                    continue;
                }
                if (field.getAnnotation(DatabaseField.class).foreign()) {
                    // Only the id is filled; the foreign object's other fields keep their
                    // constructor values.
                    Object foreign = newInstance(field.getType());
                    Field idField = idField(field.getType());
                    idField.set(foreign, convert(idField.getType(), resultColumns[i]));
                    field.set(entity, foreign);
                } else {
                    field.set(entity, convert(field.getType(), resultColumns[i]));
                }
            }
            return entity;
        } catch (ReflectiveOperationException | RuntimeException e) {
            // NumberFormatException from convert and IllegalArgumentException for an unsupported
            // type are RuntimeExceptions, so they are wrapped here too.
            throw new SQLException("Could not map a row to " + entityClass.getName(), e);
        }
    }

    private static <E> E newInstance(Class<E> type) throws ReflectiveOperationException {
        java.lang.reflect.Constructor<E> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    private static Field idField(Class<?> type) throws NoSuchFieldException {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                DatabaseField column = field.getAnnotation(DatabaseField.class);
                if (column != null && (column.id() || column.generatedId())) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        throw new NoSuchFieldException("No id field in " + type.getName());
    }

    /** Turns SQLite's text form of a column into the field's type; booleans are stored as 1/0. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object convert(Class<?> type, String value) {
        if (type == String.class) return value;
        if (type == int.class || type == Integer.class) return Integer.valueOf(value);
        if (type == long.class || type == Long.class) return Long.valueOf(value);
        if (type == short.class || type == Short.class) return Short.valueOf(value);
        if (type == double.class || type == Double.class) return Double.valueOf(value);
        if (type == float.class || type == Float.class) return Float.valueOf(value);
        // So "1" and "TRUE" give true, while "0" or any other text gives false.
        if (type == boolean.class || type == Boolean.class) return value.equals("1") || value.equalsIgnoreCase("true");
        if (type.isEnum()) return Enum.valueOf((Class<Enum>) type, value);
        throw new IllegalArgumentException("Unsupported column type " + type.getName());
    }
}
