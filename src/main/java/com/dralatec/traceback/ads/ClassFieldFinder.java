/*
 * Locates fields by reflection. Callers describe a field by type, modifier masks, superclass depth
 * and a count of matches to skip, and the finder walks the class's declared and inherited fields
 * through a FieldFilter, making each match accessible. The single-result lookups share one
 * reusable definition, filter and result list, all guarded by a lock on TraceUtils.class, so calls
 * from several threads are serialized and nested calls reenter the same lock. The same reflection
 * backs helpers that wrap a view's click, touch, completion and prepared listeners in the SDK's
 * own wrappers, and one that picks a String field by regular expression.
 */
package com.dralatec.traceback.ads;

import android.graphics.Rect;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.AbsListView;
import android.widget.VideoView;

import com.dralatec.traceback.FieldDefinition;
import com.dralatec.traceback.FieldDefinitionBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ClassFieldFinder {

    /**
     * Reused by findFieldByType and reconfigured on each call; touched only while holding the
     * TraceUtils.class lock.
     */
    private FieldDefinitionImpl definition;
    /**
     * Shared filter whose skip count setDefinition resets on every collectMatchingFields call.
     */
    private FieldFilter filter;

    /**
     * Scratch rectangle reused by isVisibleOnScreen rather than allocated per call.
     */
    private Rect hitRect = new Rect();
    /**
     * Result list shared by the single-result lookups; cleared before each search and read only
     * inside the lock.
     */
    private List<Field> foundFields;

    // Finds a static String field of the class whose value matches the given regular expression
    public static String findStaticString(Class pClass, String urlTemplate) {
        // With null as the object, Field.get throws NullPointerException for instance fields and
        // the catch skips them, so only static fields can match.
        return findMatchingString(null, pClass, urlTemplate);
    }

    public static String findString(Object pObject, String query) {
        // Only fields declared by the object's own runtime class are searched, not those of its
        // superclasses; a null object throws NullPointerException.
        return findMatchingString(pObject, pObject.getClass(), query);
    }

    private static String findMatchingString(Object obj, Class objectClass, String patternTemplate) {
        String result = null;
        // Fields are tried in getDeclaredFields order, which the JVM does not define, so when
        // several match, which one is returned is not fixed.
        Field[] fields = objectClass.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].getType().equals(String.class)) {
                fields[i].setAccessible(true);
                try {
                    String urlCandidate = (String) fields[i].get(obj);
                    if (urlCandidate == null)
                        continue;
                    // The pattern is compiled anew for each String field; an invalid pattern
                    // throws PatternSyntaxException inside the try, so every field is skipped and
                    // the result is null.
                    Pattern pattern = Pattern.compile(patternTemplate);
                    Matcher m = pattern.matcher(urlCandidate);
                    if (m.matches()) {
                        result = urlCandidate;
                        break;
                    }
                } catch (Exception ex) {
                }
            }
        }
        return result;
    }

    public final Field findFieldByTypeName(Class pClass, final String pType) {
        //---------------------------------------------------------------------------------------
        //	Implementation of a FieldFilter which accepts fields based on their TYPE name
        //---------------------------------------------------------------------------------------
        FieldFilter filter = new FieldFilter() {
            @Override
            public boolean matches(Field pField) {
                // Case-insensitive prefix test on the fully qualified type name: "android.media"
                // accepts a field of type android.media.MediaPlayer, while a simple name such as
                // "MediaPlayer" matches nothing outside the default package.
                return pField.getType().getName().toLowerCase().startsWith(pType.toLowerCase());
            }
        };

        //---------------------------------------------------------------------------------------
        //	Collect the matching fields and use the first one found
        //---------------------------------------------------------------------------------------
        synchronized (TraceUtils.class) {
            if ((null == foundFields)) {
                foundFields = new ArrayList<Field>();
            }

            // Clearing is needed because the list still holds the previous lookup's results.
            foundFields.clear();

            collectFields(pClass, filter, foundFields);

            if (foundFields.isEmpty())
                return null;

            // Only the first match leaves the method; the list itself stays inside the finder.
            return foundFields.get(0);
        }
    }

    public final <T> Field findFieldByType(Class pClass, Class<T> pType, int includeModifiersMask, boolean checkSuperClass, int checkSuperLevelLimit, int excludeModifiersMask, boolean includeBasedOnExactType, int skipCollisions) {
        //---------------------------------------------------------------------------------------
        //	Invoke the definition API using the individual parameters
        //---------------------------------------------------------------------------------------
        synchronized (TraceUtils.class)
        {
            if (definition == null) {
                definition = new FieldDefinitionImpl();
            }

            // configure overwrites every setting of the shared definition, so nothing from the
            // previous call carries over, and the lock keeps another thread from reconfiguring it
            // before the search reads it.
            definition.configure(pType, includeModifiersMask, checkSuperClass, checkSuperLevelLimit, excludeModifiersMask, includeBasedOnExactType, skipCollisions);

            // findFieldByDefinition takes the same lock again, which Java's reentrant monitors
            // allow.
            return findFieldByDefinition(pClass, definition);
        }
    }

    public final Field findFieldByDefinition(Class pClass, FieldDefinition pDef) {
        //---------------------------------------------------------------------------------------
        //	Collect the matching fields and use the first one found
        //---------------------------------------------------------------------------------------
        synchronized (TraceUtils.class)
        {
            if (foundFields == null) {
                foundFields = new ArrayList<Field>();
            }

            foundFields.clear();

            collectMatchingFields(pClass, pDef, foundFields);

            if (foundFields.isEmpty())
                return null;

            return foundFields.get(0);
        }
    }

    public final List<Field> findAllFields(Class pClass, FieldDefinition pDef) {
        // A fresh list here makes the result the caller's to keep; a skip count of n in the
        // definition still leaves out the first n matches.
        List<Field> foundFields = new ArrayList<Field>();
        collectMatchingFields(pClass, pDef, foundFields);
        return foundFields;
    }

    private void collectMatchingFields(Class pClass, FieldDefinition pDef, List<Field> pOutFields) {
        //---------------------------------------------------------------------------------------
        //	Invoke the FieldFilter which expects the FieldDefinition
        //---------------------------------------------------------------------------------------
        synchronized (TraceUtils.class)
        {
            if (filter == null) {
                filter = new FieldFilter();
            }

            // setDefinition must come before collectFields because it resets the skip counter from
            // the definition; otherwise a count left by an earlier search would carry over.
            filter.setDefinition(pDef);
            collectFields(pClass, filter, pOutFields);
        }
    }

    public static FieldDefinitionBuilder newDefinitionBuilder() {
        return new FieldDefinitionImpl.DefinitionBuilder();
    }

    public final boolean isVisibleOnScreen(View view) {
        view.getHitRect(hitRect);
        // getGlobalVisibleRect overwrites hitRect and returns true only when part of the view is
        // visible at the root level.
        if (view.getGlobalVisibleRect(hitRect)) {
            return true;
        } else {
            return false;
        }
    }

    public static void addClickListener(final View pView, final View.OnClickListener pCallback) {
        //	If this is already wrapped by one of ours, then don't wrap twice
        final View.OnClickListener currentListener;
        // A view already holding a SafeClickListener keeps it, so repeat calls do not stack
        // wrappers, but this pCallback is then not installed.
        if (!((currentListener = ViewListeners.getClickListener(pView)) instanceof SafeClickListener))
        {
            pView.setOnClickListener(new SafeClickListener(currentListener, pCallback));
        }
    }

    public static void addTouchListener(final View pView, final View.OnTouchListener pCallback) {
        //	If this is already wrapped by one of ours, then don't wrap twice
        final View.OnTouchListener currentListener = ViewListeners.getTouchListener(pView);

        // As with clicks, a view that already holds a SafeTouchListener keeps it and drops this
        // pCallback.
        if (!(currentListener instanceof SafeTouchListener))
        {
            pView.setOnTouchListener(new SafeTouchListener(currentListener, pCallback));
        }
    }

    public final void hookCompletionListener(Class pHint, final Object pView, final MediaPlayer.OnCompletionListener pCallback) {
        //----------------------------------------------------------------------------
        //	Find an OnCompletionListener field no matter where it is implemented
        //----------------------------------------------------------------------------
        try {
            // The arguments mean no required modifiers, superclasses searched, a limit of 0 that
            // getAllFields treats as no limit, final fields excluded so the set below can succeed,
            // assignable types accepted and no matches skipped.
            Field onCompletionListener = findFieldByType(pHint, MediaPlayer.OnCompletionListener.class, 0, true, 0, Modifier.FINAL, false, 0);

            if (onCompletionListener == null) {
                return;
            }

            // collectFields already made the field accessible, so a private one can be read; pView
            // must be an instance of the field's declaring class, or get throws
            // IllegalArgumentException, which the catch logs.
            final MediaPlayer.OnCompletionListener existingListener = (MediaPlayer.OnCompletionListener) onCompletionListener.get(pView);

            // Leaving an existing CompletionListenerWrapper in place keeps hooks from nesting when
            // this runs twice.
            if (!(existingListener instanceof CompletionListenerWrapper))
            {
                onCompletionListener.set(pView, new CompletionListenerWrapper(existingListener, pCallback));
            }

        } catch (Exception e) {
            // Any reflection failure is logged and not rethrown, and the view keeps its listener
            // unchanged.
            ErrorLogger.logError(decodeString("").intern(), decodeString("").intern(), e, false);
        }
    }

    public final void hookPreparedListener(View pView, final MediaPlayer.OnPreparedListener pCallback) {
        try {
            // The search always starts at VideoView.class, not pView's class, and only the
            // listener type is set on the definition.
            Field onPreparedListener = findFieldByDefinition(VideoView.class,
                    new FieldDefinitionImpl.DefinitionBuilder().setTypeToFind(MediaPlayer.OnPreparedListener.class).build());

            if (onPreparedListener == null) {
                return;
            }

            // If pView is not a VideoView, get throws IllegalArgumentException, which the catch
            // logs.
            final MediaPlayer.OnPreparedListener existingListener = (MediaPlayer.OnPreparedListener) onPreparedListener.get(pView);

            if (!(existingListener instanceof SafePreparedListener))
            {
                onPreparedListener.set(pView, new SafePreparedListener(existingListener, pCallback));
            }

        } catch (Exception e) {
            ErrorLogger.logError(decodeString("").intern(), decodeString("").intern(), e, false);
        }
    }

    public static AbsListView.OnScrollListener getScrollListener(AbsListView pView) {
        try {
            // Both a missing field and any reflection failure give null, so null can mean no
            // listener set or no access.
            Field onScrollListener = ViewListeners.getScrollListenerField();

            if (onScrollListener == null) {
                return null;
            }

            AbsListView.OnScrollListener existingListener = (AbsListView.OnScrollListener) onScrollListener.get(pView);

            // Return either null, or the current scroll listener
            return existingListener;

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * This method is used to get all the fields that belong to a view/class
     *
     * @param pClass                The class we wish to inspect
     * @param pCheckSuperClass    if this is true, we'll search for fields from the entire super hierarchy (not just the direct super)
     * @param pCheckSuperLevelLimit when searching the super hierarchy, we may want to stop at a defined depth; 0 or less is no limit
     * @return the declared and public fields of the class and of the inspected superclasses, each once
     */
    public static Field[] getAllFields(Class pClass, boolean pCheckSuperClass, int pCheckSuperLevelLimit) {
        // getFields also returns inherited public fields, so this first array can repeat entries;
        // the LinkedHashSet at the end removes them.
        Field[] allFields = concatFields(pClass.getDeclaredFields(), pClass.getFields());

        if (pCheckSuperClass) {
            Class superClass = pClass.getSuperclass();

            // i counts the superclasses already added: with a limit of 2 the direct superclass (i
            // = 0) and its parent (i = 1) are added and the loop stops at i = 2, while a limit of
            // 0 or less climbs until getSuperclass returns null.
            for (int i = 0; superClass != null; ++i) {
                if (pCheckSuperLevelLimit > 0 && i == pCheckSuperLevelLimit) {
                    break;
                }

                Field[] superDeclaredFields = superClass.getDeclaredFields();
                Field[] superFields = superClass.getFields();
                allFields = concatFields(concatFields(allFields, superDeclaredFields), superFields);
                // go up a level
                superClass = superClass.getSuperclass();
            }
        }

        // Field equality compares declaring class, name and type, so a field reached through both
        // getDeclaredFields and getFields is kept once, at its first position.
        return new LinkedHashSet<Field>(Arrays.asList(allFields)).toArray(new Field[0]);
    }

    public static Field[] concatFields(Field[] pFields1, Field[] pFields2) {
        Field[] allFields;

        int f1l = pFields1.length;
        int f2l = pFields2.length;

        // The inputs are not changed; lengths 3 and 2 give a 5-slot array, with pFields2 starting
        // at index 3.
        allFields = new Field[f1l + f2l];

        System.arraycopy(pFields1, 0, allFields, 0, f1l);
        System.arraycopy(pFields2, 0, allFields, f1l, f2l);

        return allFields;
    }

    private static void collectFields(Class pClass, FieldFilter pFilter, List<Field> pOutFields) {
        //----------------------------------------------------------------------------
        //		Add every field accepted by the filter, made accessible
        //----------------------------------------------------------------------------
        Field[] declaredFields = getDeclaredFieldsFor(pClass, pFilter.getDefinition());
        final int fieldCount = declaredFields.length;

        for (int i = 0; i < fieldCount; ++i) {
            Field field = declaredFields[i];

            if (pFilter.matches(field)) {
                // Accepted fields are made accessible here, so callers can get and set private
                // fields without a further step.
                field.setAccessible(true);
                pOutFields.add(field);
            }
        }
    }

    private static Field[] getDeclaredFieldsFor(Class pClass, FieldDefinition pDef) {
        //----------------------------------------------------------------------------
        //	Collect the fields that we may inspect for this object
        //----------------------------------------------------------------------------
        if (pDef == null)
            return pClass.getDeclaredFields();

        if (pDef.shouldSearchInSuperclass())
        {
            // This branch runs only when shouldSearchInSuperclass is true, so the flag passed on
            // is always true.
            return getAllFields(pClass, pDef.shouldSearchInSuperclass(), pDef.getSuperLevelLimit());
        }
        else
        {
            return pClass.getDeclaredFields();
        }
    }

    private static String decodeString(String _encoded) {
        long cipherKey = -3355032360854969364l;
        // the first four decoded chars act as a rolling key for the remaining chars
        char[] encodedBuf = _encoded != null ? _encoded.toCharArray() : (char []) null;
        char[] decodedBuf = StringCipher.decipher(cipherKey, encodedBuf);

        // Index i is XORed with the char at i % 4 and with the low 16 bits of (i - 4) * cipherKey;
        // i % 4 only reaches 0 to 3, which the loop never writes, so those four chars stay fixed
        // throughout.
        for (int i = 4; i < decodedBuf.length; i++) {
            decodedBuf[i] ^= (char) (decodedBuf[i % 4] ^ ((i - 4) * cipherKey));
        }

        // The first four chars are dropped, so an n-char buffer yields n - 4 chars.
        return new String(decodedBuf, 4, decodedBuf.length - 4);
    }

    /**
     * Accepts fields that match a FieldDefinition:
     * - required and excluded modifiers
     * - types to ignore
     * - the type to find (exact or assignable)
     * - after skipping the requested number of earlier matches
     */
    class FieldFilter {
        /**
         * Matches still to pass over; set from the definition and lowered in matches, so it counts
         * across one whole collectFields pass.
         */
        private int skipFields;
        private FieldDefinition definition;

        public final void setDefinition(FieldDefinition pDefinition) {
            definition = pDefinition;
            skipFields = definition.getSkipFields();
        }

        public final FieldDefinition getDefinition() {
            return definition;
        }

        public boolean matches(Field pField) {
            //	If we have specified any required modifier(s), make sure we have them ALL...
            if (definition != null)
            {
                // Every bit of the include mask must be present and no bit of the exclude mask:
                // with include 0 and exclude Modifier.FINAL the first test always holds and any
                // final field fails the second.
                if (!((pField.getModifiers()  & (definition.getModifiersToInclude() ) ) == definition.getModifiersToInclude() && (pField.getModifiers()  & ( definition.getModifiersToExclude() ) ) == 0 )) {
                    return false;
                }
                // ----------------------------------------------------------------------------------------------------
                // Leave out the types which we know cannot hold listeners that affect us.
                // ----------------------------------------------------------------------------------------------------
                if (definition.getTypesToIgnore().contains(pField.getType())) {
                    return false;
                }

                // Exact mode needs the declared type to equal the target; otherwise
                // isAssignableFrom accepts the target and its subtypes, so a search for
                // View.OnClickListener also accepts a field declared as a class implementing it.
                if (definition.shouldSearchForExactType() ? ( pField.getType().equals(definition.getTypeToFind()  ) )
                        : (definition.getTypeToFind()).isAssignableFrom((pField.getType() ))) {
                    // skip the requested number of matches before accepting one
                    if (skipFields == 0) {
                        return true;
                    }
                    // With a skip count of 1, the first matching field only lowers the count to 0
                    // and is rejected, and the second match is accepted.
                    skipFields--;
                }
            }
            // A filter with no definition accepts nothing, which is why the type-name filter
            // overrides matches.
            return false;
        }
    }
}
