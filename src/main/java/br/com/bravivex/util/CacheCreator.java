/*
 * Hands out one shared CacheModel per class from a static map and creates it on first request; T
 * is not checked against the class.
 */
package br.com.bravivex.util;

import java.util.HashMap;
import java.util.Map;

public class CacheCreator {
    private static Map<Class, CacheModel> caches = new HashMap<>();

    public static <T> CacheModel<T> getCacheModel(Class classe) {
        CacheModel cacheModel;
        if (caches.containsKey(classe)) {
            cacheModel = caches.get(classe);
        } else {
            cacheModel = new CacheModel();
            caches.put(classe, cacheModel);
        }
        return cacheModel;
    }
}
