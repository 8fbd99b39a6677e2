/*
 * Copies a map's keys into a new list, in the map's iteration order.
 */
package br.com.bravivex.util;

import java.util.ArrayList;
import java.util.Map;

public class CollectionsUtil {

    public static <T, K> ArrayList<T> mapToKeyList(Map<T, K> map) {
        return new ArrayList<T>(map.keySet());
    }
}
