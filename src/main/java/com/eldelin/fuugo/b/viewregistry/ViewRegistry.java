package com.eldelin.fuugo.b.viewregistry;

import java.util.HashMap;

/**
 * Registry of view providers keyed by string id; the map is static, so entries are shared by every
 * caller in the process.
 */
public final class ViewRegistry {
    private static HashMap<String, ViewProvider> views = new HashMap<>();

    /**
     * Registers the provider of the views of this id (an advertisement type, for example); a later
     * provider for the same id replaces the earlier one.
     */
    public static void register(String id, ViewProvider provider) {
        views.put(id, provider);
    }

    public static ViewProvider find(String id) {
        // Returns null when no provider is registered under the id, including when the id is null.
        return views.get(id);
    }
}
