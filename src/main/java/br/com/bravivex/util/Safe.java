/*
 * Null and empty checks that either return false or, when given a message, throw
 * IllegalArgumentException with that message.
 */
package br.com.bravivex.util;

import java.util.Collections;
import java.util.List;

public class Safe {
    public static boolean isSafeString(String o) {
        return isSafeString(o, null);
    }

    public static boolean isSafe(final Object o) {
        return isSafe(o, null);
    }

    public static boolean isSafeString(String string, String msg) {
        // An empty string fails the same way as null.
        boolean result = (string != null && string.length() > 0);
        if (!result && msg != null)
            throw new IllegalArgumentException(msg);
        return result;
    }

    public static boolean isSafe(final Object o, final String msg) {
        boolean result = (o != null);
        if (!result && msg != null)
            throw new IllegalArgumentException(msg);
        return result;
    }


    public static <T> List<T> isSafeList(List<T> lista) {
        // Null becomes an immutable empty list; any other list comes back unchanged.
        return !isSafe(lista) ? Collections.<T>emptyList() : lista;
    }

    /**
     * Null becomes an empty array of the caller's type, which the compiler builds as vazio.
     */
    public static <T> T[] isSafeArray(T[] lista, T... vazio) {
        return !isSafe(lista) ? vazio : lista;
    }
}
