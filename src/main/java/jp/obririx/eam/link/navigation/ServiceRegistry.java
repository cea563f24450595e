/*
 * Keeps one object per RegistryKey in a static map shared by all callers. put replaces any earlier
 * object, and get returns null for a key that was never put, leaving the cast to the caller.
 */
package jp.obririx.eam.link.navigation;

import java.util.HashMap;
import java.util.Map;

public class ServiceRegistry {

    // ----------------------------------------------------------
    // Methods
    // ----------------------------------------------------------


    public static Object get(RegistryKey type) {
        return instances.get(type);
    }


    public static void put(RegistryKey type, Object obj) {
        instances.put(type, obj);
    }


    // ---------------------------------------------------------
    // Composition
    // ---------------------------------------------------------

    private static Map<RegistryKey, Object> instances = new HashMap<>();

}
