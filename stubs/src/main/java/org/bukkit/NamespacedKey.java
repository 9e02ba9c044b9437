// Stand-in for the Paper 1.20.4 API: only the members this plug-in and XSeries call.
package org.bukkit;

import java.util.Locale;
import java.util.Objects;

import org.bukkit.plugin.Plugin;

public final class NamespacedKey {
    public static final String MINECRAFT = "minecraft";

    private final String namespace;
    private final String key;

    /**
     * Accepts any strings here, unlike Bukkit, which rejects invalid namespaces or keys.
     */
    public NamespacedKey(String namespace, String key) {
        this.namespace = namespace;
        this.key = key;
    }

    public NamespacedKey(Plugin plugin, String key) {
        this(plugin.getName().toLowerCase(Locale.ROOT), key.toLowerCase(Locale.ROOT));
    }

    public static NamespacedKey minecraft(String key) { return new NamespacedKey(MINECRAFT, key); }

    /**
     * Unlike Bukkit, does no validation and keeps an empty namespace.
     */
    public static NamespacedKey fromString(String string) {
        int colon = string.indexOf(':');
        return colon < 0 ? minecraft(string) : new NamespacedKey(string.substring(0, colon), string.substring(colon + 1));
    }

    public String getNamespace() { return namespace; }
    public String getKey() { return key; }

    @Override public boolean equals(Object o) {
        return o instanceof NamespacedKey k && k.namespace.equals(namespace) && k.key.equals(key);
    }
    @Override public int hashCode() { return Objects.hash(namespace, key); }
    @Override public String toString() { return namespace + ":" + key; }
}
