package com.dralatec.traceback.ads;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Mutable display settings built by ConfigHolder: a names list, a tag list, a count, a level and
 * two flags, each with a fluent setter that returns the same instance. Every accessor also
 * advances two static counters shared by every instance, and the parity of those sums decides the
 * path it takes; on some paths the accessor leaves through an exception instead of returning. The
 * default names come from decodeText, which maps encoded input through a static character table.
 */
public final class DisplaySettings {
    // Counters that drive the opaque branch checks below.
    private static int primaryCounter = 1;
    private static int secondaryCounter = 0;
    /**
     * Subtracted from every table entry that decodeText reads.
     */
    private static int charOffset = 138;
    private static char[] charTable = {};
    /**
     * Both flags start true and nothing in this class assigns them, so decodeText always takes its
     * byte branch.
     */
    private static boolean decodeFromChars = true;
    private static boolean decodeFromBytes = true;


    /**
     * Arrays.asList gives a fixed-size list, so add or remove on the default names throws
     * UnsupportedOperationException until setNames replaces it.
     */
    private List<String> names = Arrays.asList(decodeText(127, null, null, "").intern(), decodeText(127, null, null, "").intern(), "");
    /**
     * Defaults used when ConfigHolder finds no override: count 7, level 2, no tags, both flags
     * true.
     */
    private int count = 7;
    private List<String> tags = new ArrayList<String>();
    private int level = 2;
    private boolean enabled = true;
    private boolean visible = true;

    public final List<String> getNames() {
        boolean z = false;
        // From a fresh start, with primaryCounter 1, the sum is 76, even, so the check passes and
        // secondaryCounter becomes 76.
        int i = primaryCounter + 75;
        secondaryCounter = i % 128;
        if ((i % 2 != 0 ? '2' : '7') == '2') {
            throw null;
        }
        List<String> list = this.names;
        // The second sum, 1 + 67 = 68, is also even, so the stored list is returned.
        int i2 = primaryCounter + 67;
        secondaryCounter = i2 % 128;
        if (i2 % 2 != 0) {
            z = true;
        }
        if (z) {
            try {
                int length = ((Object[]) null).length;
            } catch (Throwable th) {
                throw th;
            }
        }
        return list;
    }

    public final DisplaySettings setNames(List<String> names) {
        // The assignment happens before the parity check, so the names are stored even on the odd
        // path that throws below.
        int i = secondaryCounter + 33;
        primaryCounter = i % 128;
        int i2 = i % 2;
        this.names = names;
        int i3 = primaryCounter + 41;
        secondaryCounter = i3 % 128;
        // primaryCounter + 41 has the same parity as secondaryCounter, so this returns normally
        // exactly when secondaryCounter was even: 68 gives 101, then 142.
        boolean z = i3 % 2 != 0;
        DisplaySettings obj = this;
        if (z) {
            try {
                int length = ((Object[]) null).length;
            } catch (Throwable th) {
                throw th;
            }
        }
        return obj;
    }

    public final int getCount() {
        // getCount has no exceptional path; it only moves primaryCounter and returns the stored
        // count.
        int i = secondaryCounter + 23;
        primaryCounter = i % 128;
        int i2 = i % 2;
        int i3 = this.count;
        int i4 = secondaryCounter + 23;
        primaryCounter = i4 % 128;
        int i5 = i4 % 2;
        return i3;
    }

    public final DisplaySettings setCount(int count) {
        int i = primaryCounter + 117;
        secondaryCounter = i % 128;
        int i2 = i % 2;
        this.count = count;
        int i3 = primaryCounter + 101;
        secondaryCounter = i3 % 128;
        // This sum is odd exactly when primaryCounter is even, and then the null hashCode call
        // throws after the count is already set.
        boolean z = i3 % 2 != 0;
        DisplaySettings obj = this;
        if (z) {
            try {
                ((Object) null).hashCode();
            } catch (Throwable th) {
                throw th;
            }
        }
        return obj;
    }

    public final List<String> getTags() {
        int i = primaryCounter + 9;
        secondaryCounter = i % 128;
        // With primaryCounter odd the sum is even and the tags return; with it even, the division
        // by zero throws ArithmeticException.
        boolean z = i % 2 != 0;
        List<String> obj = this.tags;
        if (z) {
            try {
                int quotient = 59 / 0;
            } catch (Throwable th) {
                throw th;
            }
        }
        return obj;
    }

    /**
     * setTags, setEnabled and isVisible only move the counters and never throw.
     */
    public final DisplaySettings setTags(List<String> tags) {
        int i = primaryCounter + 53;
        secondaryCounter = i % 128;
        int i2 = i % 2;
        this.tags = tags;
        int i3 = secondaryCounter + 53;
        primaryCounter = i3 % 128;
        int i4 = i3 % 2;
        return this;
    }

    public final int getLevel() {
        int i = primaryCounter + 49;
        secondaryCounter = i % 128;
        int i2 = i % 2;
        int i3 = this.level;
        int i4 = secondaryCounter + 35;
        primaryCounter = i4 % 128;
        // This parity matches primaryCounter's: with primaryCounter 1 the sums are 50 and then 85,
        // odd, so the level is returned.
        if (i4 % 2 != 0) {
            return i3;
        }
        throw null;
    }

    public final DisplaySettings setLevel(int level) {
        int i = secondaryCounter + 41;
        primaryCounter = i % 128;
        DisplaySettings obj;
        // An even sum takes the first branch, which stores the level and then throws; an odd sum
        // only stores it.
        if ((i % 2 == 0 ? '?' : 23) != 23) {
            obj = this;
            this.level = level;
            try {
                ((Object) null).getClass();
            } catch (Throwable th) {
                throw th;
            }
        } else {
            obj = this;
            this.level = level;
        }
        return obj;
    }

    public final boolean isEnabled() {
        int i = secondaryCounter + 37;
        primaryCounter = i % 128;
        int i2 = i % 2;
        boolean z = this.enabled;
        int i3 = secondaryCounter + 31;
        primaryCounter = i3 % 128;
        boolean z2 = false;
        // The exception path runs when secondaryCounter is odd, since adding 31 then gives an even
        // number.
        if (i3 % 2 == 0) {
            z2 = true;
        }
        if (z2) {
            try {
                int length = ((Object[]) null).length;
            } catch (Throwable th) {
                throw th;
            }
        }
        return z;
    }

    public final DisplaySettings setEnabled(boolean enabled) {
        int i = secondaryCounter + 109;
        primaryCounter = i % 128;
        int i2 = i % 2;
        this.enabled = enabled;
        int i3 = secondaryCounter + 1;
        primaryCounter = i3 % 128;
        int i4 = i3 % 2;
        return this;
    }

    public final boolean isVisible() {
        int i = primaryCounter + 39;
        secondaryCounter = i % 128;
        int i2 = i % 2;
        boolean z = this.visible;
        int i3 = secondaryCounter + 35;
        primaryCounter = i3 % 128;
        int i4 = i3 % 2;
        return z;
    }

    public final DisplaySettings setVisible(boolean visible) {
        int i = primaryCounter + 75;
        secondaryCounter = i % 128;
        DisplaySettings obj;
        // An even sum stores the flag and returns; an odd one stores it and then divides by zero.
        if ((i % 2 != 0 ? '<' : 25) == 25) {
            obj = this;
            this.visible = visible;
        } else {
            obj = this;
            this.visible = visible;
            try {
                int quotient = 33 / 0;
            } catch (Throwable th) {
                throw th;
            }
        }
        int i2 = primaryCounter + 61;
        secondaryCounter = i2 % 128;
        int i3 = i2 % 2;
        return obj;
    }

    // Decodes an encoded string: reads the input in reverse and maps each code through the character table.
    private static String decodeText(int offset, String key, int[] str, String n) {
        try {
            byte[] bytes = n != null ? n.getBytes("") : null;
            char[] keyChars = key != null ? key.toCharArray() : null;
            char[] table = charTable;
            int shift = charOffset;
            if (decodeFromBytes) {
                char[] chars = new char[bytes.length];
                int length = chars.length;
                int i = 0;
                while (i < length) {
                    chars[i] = ((char) ((table[bytes[(length - 1) - i] + offset] - shift)));
                    i++;
                }
                return new String(chars);
            } else if (decodeFromChars) {
                char[] chars2 = new char[keyChars.length];
                int length2 = chars2.length;
                int i2 = 0;
                while (i2 < length2) {
                    int i4 = primaryCounter + 105;
                    secondaryCounter = i4 % 128;
                    if (i4 % 2 == 0) {
                        chars2[i2] = ((char) ((table[keyChars[(length2 - 1) - i2] - offset] - shift)));
                        i2++;
                        continue;
                    }
                    chars2[i2] = ((char) (table[keyChars[(length2 >> 0) + i2] >>> offset] >> shift));
                    i2 += 5;
                }
                return new String(chars2);
            } else {
                char[] chars3 = new char[str.length];
                int length3 = chars3.length;
                int i8 = secondaryCounter + 85;
                primaryCounter = i8 % 128;
                int i9 = i8 % 2;
                int i3 = 0;
                while (!(i3 >= length3)) {
                    int i4 = secondaryCounter + 123;
                    primaryCounter = i4 % 128;
                    int i5 = i4 % 2;
                    chars3[i3] = ((char) ((tableChar(table, str[(length3 - 1) - i3] - offset) - shift)));
                    i3++;
                }
                String str2 = new String(chars3);
                int i6 = secondaryCounter + 83;
                primaryCounter = i6 % 128;
                int i7 = i6 % 2;
                return str2;
            }
        } catch (Throwable th) {
            // Rethrows any throwable, checked or not, without wrapping it, since the unchecked
            // cast in sneakyThrow is erased.
            throw sneakyThrow(th);
        }
    }

    private static char tableChar(char[] table, int index) {
        return table[index];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
