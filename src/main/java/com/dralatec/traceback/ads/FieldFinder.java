package com.dralatec.traceback.ads;

import android.app.Activity;

import com.dralatec.traceback.FieldGetter;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class allows one to find any field in an object graph where an object's field matches a
 * category.
 * <p/>
 * All public methods in this class are processed synchronously.
 */
public class FieldFinder {

    private static char[] encodedChars = {};
    private static long decodeKey = -2804064895797296108L;

    /**
     * Cache of the field chains that led to found fields, keyed by the search parameters.
     * The cache is kept per {@link com.dralatec.traceback.ads.FieldFinder} instance, so
     * multiple instances keep separate cache entries.
     */
    private Map<CacheKey, FieldTracker> cache;

    private boolean debug;

    public FieldFinder() {
        cache = new HashMap<CacheKey, FieldTracker>();

        debug = Settings.getInstance().isLogging();
    }

    /**
     * Finds a field of an object that is of a category given by the given <code>fieldChecker</code>
     * as long as the field fits the other filters.
     * <p/>
     *
     * @param rootObject   the object to search from
     * @param fieldChecker the checker that determines which field is comply with your needs.
     * @param getter       getter for fields contained in a given object. This allows
     *                     iterating over private field that you ordinarily will not have access to.
     * @param scope        a strings that are prefixes of class names. These are used to restrict
     *                     {@link com.dralatec.traceback.ads.FieldFinder} scope to classes those names start
     *                     with
     * @param maxDepth     the maximum recursion depth we'll allow when traversing the root
     *                     object graph.<br/>
     *                     a maximum depth of <code>1</code> means only the fields from the designated
     *                     {@code rootObject} may be returned<br/>
     *                     a maximum depth of <code>2</code> means only the fields of passed object and
     *                     the objects it refers to directly may be returned
     * @param <T>          the desired field type.
     * @return the first found field that fits all the filters, or null if no such field could
     * be found.
     */
    public final <T> ObjectField<T> findField(Object rootObject, ObjectFieldChecker fieldChecker,
                                              FieldGetter getter,
                                              List<String> scope,
                                              int maxDepth,
                                              boolean isAutoDetectWeakRef) {
        long startTime = System.currentTimeMillis();

        CacheKey key = new CacheKey(rootObject.getClass(), fieldChecker.getClass(), getter.getClass(), scope, maxDepth);

        FieldTracker tracker = cache.get(key);

        if (tracker != null) {
            ObjectField<T> field = resolveChain(rootObject, tracker);

            if (field == null || !passesCheck(fieldChecker, field)) {
                String message = decode('\0', 33, 21).intern();
                if (debug)
                    LogUtils.LogError(decode('\u72da', 96, 19).intern(), message);

                cache.remove(key);
            }
            else {
                long now = System.currentTimeMillis();

                String message = decode('\u7a73', 0, 31).intern()
                        + (now-startTime) + decode('\ueeda', 31, 2).intern();
                if (debug) {
                    LogUtils.LogDebug(decode('\u72da', 96, 19).intern(), message);
                }

                return field;
            }
        }

        tracker = new FieldTracker();

        List<ObjectField> objectFields = new ArrayList<ObjectField>();
        collect(rootObject, fieldChecker, getter, scope, maxDepth, 0, isAutoDetectWeakRef, new HashSet<Object>(),
				tracker,objectFields, true);

        if (objectFields.size() > 0) {
            long now = System.currentTimeMillis();

            String message = decode('\ub3fa', 54, 21).intern()
                    + (now-startTime) + decode('\ueeda', 31, 2).intern();
            if (debug) {
                LogUtils.LogDebug(decode('\u72da', 96, 19).intern(), message);
            }

            cache.put(key, tracker);

            return objectFields.get(0);
        }

        String message = decode('\0', 75, 21).intern();
        if (debug) {
            LogUtils.LogDebug(decode('\u72da', 96, 19).intern(), message);
        }

        return null;
    }

    @SuppressWarnings("unchecked")
    private <T> ObjectField<T> resolveChain(Object rootObject, FieldTracker tracker) {
        Object currentObject = rootObject;
        Object parentObject = null;
        Field field = null;
        try {
            for (Iterator<Field> it = tracker.getFields().iterator(); it.hasNext(); ) {
                field = it.next();
                parentObject = currentObject;
				if(WeakReference.class.isAssignableFrom(field.getType())) {
					currentObject = ((WeakReference) field.get(currentObject)).get();
				} else {
					currentObject = field.get(currentObject);
				}
            }
        } catch (Exception e) {
            LogUtils.LogError(decode('\u72da', 96, 19).intern(), decode('\u75b8', 115, 35).intern(), e);
            return null;
        }

        return new FoundField<T>(field, parentObject);
    }

    /**
     * Traverses the object-graph of the given object and looks for fields that fit the given
     * filter.
     *
     * @param obj        the object we'd like to traverse
     * @param scope      the scope we're allowed to look in
     * @param maxDepth   the limit to the depth of the traversal
     * @param depth      the current depth of the traversal
     * @param visited    the objects we've already visited
     * @param getter     getter for fields contained in a given object. This allows
     *                   iterating over private field that you ordinarily will not have access to.
     * @param results    where the fields that were found go
     * @param justFirst  whether we should stop seeking as soon as we find one field
     */
    private void collect(Object obj,
                         ObjectFieldChecker checker,
                         FieldGetter getter,
                         List<String> scope,
                         int maxDepth,
                         int depth,
	                     boolean isAutoDetectWeakRef,
                         Set<Object> visited,
                         FieldTracker tracker,
                         List<ObjectField> results,
                         boolean justFirst) {

        if (obj == null || visited.contains(obj) || depth == maxDepth) {
            return;
        }

        if (depth > 0 && obj instanceof Activity) {
            // Activities below the root object are not traversed.
            return;
        }

        visited.add(obj);

        try {
            for (Field field : getter.get(obj)) {
                try {
                    field.setAccessible(true);
                    if (tracker != null) {
                        tracker.track(field);
                    }

                    ObjectField objectField = new FoundField(field, obj);

                    if (passesCheck(checker, objectField)) {
                        results.add(objectField);
                    }
                    else if(field.get(obj) instanceof List) {
                        for(Object o : ((List)field.get(obj)).toArray()) {
                            collect(o, checker, getter, scope, maxDepth, depth+1, isAutoDetectWeakRef,
                                    visited, tracker, results, justFirst);
                        }
                    }
                    /**
                     * When the flag is set, the referents of weak references are traversed.
                     */
                    else if (field.get(obj) instanceof WeakReference && ((WeakReference)field.get(obj)).get() != null
                            && isAutoDetectWeakRef && matchesScope(((WeakReference) field.get(obj)).get(), scope)) {
                        collect(((WeakReference) field.get(obj)).get(), checker, getter, scope, maxDepth, depth + 1,
                                isAutoDetectWeakRef, visited, tracker, results, justFirst);
                    }
                    else if (matchesScope(field.get(obj), scope)) {
                        collect(field.get(obj), checker, getter, scope, maxDepth, depth + 1, isAutoDetectWeakRef,
                                visited, tracker, results, justFirst);
                    }

                    // On an early return the tracked fields stay as the chain leading to the found field.
                    if (justFirst && results.size() > 0) {
                        return;
                    }
                    if (tracker != null) {
                        tracker.untrack(field);
                    }
                } catch (IllegalAccessException e) {
                    LogUtils.LogError(decode('\u72da', 96, 19).intern(),
                            decode('\ub171', 150, 7).intern() + e.getLocalizedMessage());
                }
            }
        } catch (Throwable e) {
            LogUtils.LogError(decode('\u72da', 96, 19).intern(), decode('\u6703', 157, 25).intern(), e);
        }
    }

    /**
     * Collects the String values, and the elements of String lists, reachable from
     * <code>rootObject</code>.
     */
    public final List<String> findStrings(Object rootObject, List<String> scope, int depth) {
        ObjectFieldChecker checker = new ObjectFieldChecker() {
            @Override
            public boolean check(ObjectField objectField) {
                return objectField.getField().getType() != null &&
                        objectField.getValue() != null &&
                        ((objectField.getValue() instanceof String) ||
                                (objectField.getValue() instanceof List &&
                                        ((List) objectField.getValue()).size() > 0 &&
                                        ((List) objectField.getValue()).get(0) instanceof String));
            }
        };
        FieldGetter getter = new FieldGetter() {
            @Override
            public Field[] get(Object o) {
                return ClassFieldFinder.getAllFields(o.getClass(), true, -1);
            }
        };

        List<ObjectField> objectFields = new ArrayList<ObjectField>();
        collect(rootObject, checker, getter, scope, depth, 0, true, new HashSet<Object>(), null,
				objectFields, false);
        List<String> strings = new ArrayList<String>();
        for (ObjectField field : objectFields) {
            if (field.getValue() instanceof List) {
                for (Object item : (List) field.getValue()) {
                    if (item instanceof String) {
                        strings.add((String) item);
                    }
                }
            } else {
                strings.add((String) field.getValue());
            }
        }
        return strings;
    }

    /**
     * returns whether the given <code>objectField</code> complies to a filter defined by
     * <code>checker</code>
     */
    private static boolean passesCheck(ObjectFieldChecker checker
            , ObjectField objectField) {
        try {
            return checker.check(objectField);
        }
        catch (Exception e) {
            // For cases where the check the field fails for some reason - we can't assume it fits.
            return false;
        }
    }

    /**
     * returns whether the given <code>object</code> fits the given <code>scope</code>.
     */
    private static boolean matchesScope(Object object, List<String> scope) {
        if (object == null) return false;

        if (scope.isEmpty()) {
            return true;
        }

        for (String prefix : scope) {
            if (prefix.equals("")) {
                // An empty prefix matches classes in the default package.
                Package fieldPackage = object.getClass().getPackage();

                if (fieldPackage == null)     return true;
                if (fieldPackage.getName().equals("")) return true;
                continue;
            }

            // Any non-empty prefix - we only need to check the class name.
            if (object.getClass().getName().startsWith(prefix)) {
                return true;
            }
        }

        // No prefix matched: fall back to comparing with this class's own package.
        if (FieldFinder.class.getName().startsWith(decode('\0', 182, 10).intern())) return false;
        Package fieldFinderPackage = FieldFinder.class.getPackage();
        Package fieldPackage       = object.getClass().getPackage();
        if (fieldFinderPackage == null && fieldPackage == null) return true;
        return fieldFinderPackage != null && fieldFinderPackage.equals(fieldPackage);
    }

    public final <T> ObjectField<T> wrap(Field field, Object target) {
        return new FoundField<T>(field, target);
    }

    // Decodes a string from the encoded character table.
    private static String decode(char seed, int offset, int length) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (int) (encodedChars[offset + i] ^ i * decodeKey ^ seed);
        }
        return new String(chars);
    }

    /**
     * A cache definition in {@link com.dralatec.traceback.ads.FieldFinder}
     */
    final class CacheKey {
        private Class targetClass;
        private Class<? extends ObjectFieldChecker> checkerClass;
        private Class<? extends FieldGetter> getterClass;
        private List<String> names;
        private int limit;

        CacheKey(Class targetClass,
                 Class<? extends ObjectFieldChecker> checkerClass,
                 Class<? extends FieldGetter> getterClass, List<String> names, int limit) {
            this.targetClass = targetClass;
            this.checkerClass = checkerClass;
            this.getterClass = getterClass;
            this.names = names;
            this.limit = limit;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            CacheKey cacheKey = (CacheKey) o;

            if (limit != cacheKey.limit) return false;
            if (targetClass != null ? !targetClass.equals(cacheKey.targetClass) : cacheKey.targetClass != null)
                return false;
            if (checkerClass != null ? !checkerClass.equals(cacheKey.checkerClass) : cacheKey.checkerClass != null)
                return false;
            if (getterClass != null ? !getterClass.equals(cacheKey.getterClass) : cacheKey.getterClass != null)
                return false;
            return !(names != null ? !names.equals(cacheKey.names) : cacheKey.names != null);

        }

        @Override
        public int hashCode() {
            int result = targetClass != null ? targetClass.hashCode() : 0;
            result = 31 * result + (checkerClass != null ? checkerClass.hashCode() : 0);
            result = 31 * result + (getterClass != null ? getterClass.hashCode() : 0);
            result = 31 * result + (names != null ? names.hashCode() : 0);
            result = 31 * result + limit;
            return result;
        }
    }

    final class FieldTracker {
        private List<Field> fields;

        private FieldTracker() {
            fields = new ArrayList<Field>();
        }

        final void track(Field field) {
            fields.add(field);
        }

        final void untrack(Field field) {
            fields.remove(fields.lastIndexOf(field));
        }

        final List<Field> getFields() {
            return fields;
        }
    }


    /**
     * An implementation of {@link com.dralatec.traceback.ObjectField} which wraps a field of an instance of an
     * object.
     */
    final class FoundField<T> implements ObjectField<T> {

        private Field field;
        private Object instance;

        FoundField(Field field, Object instance) {
            this.field    = field;
            this.instance = instance;
        }

        @SuppressWarnings("unchecked")
        @Override
        public final T getValue() {
            try {
                return (T) field.get(instance);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public final void setValue(T value) {
            try {
                field.set(instance, value);
            } catch (Exception e) {
                // Write failures are ignored.
            }
        }

        @Override
        public final Field getField() {
            return field;
        }

    }
}
