// Stand-in for the Paper 1.20.4 API: only the members this plug-in and XSeries call.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** A YAML file as nested maps, addressed by dotted paths. */
public class YamlConfiguration {
    private Map<String, Object> root = new LinkedHashMap<>();

    private static Yaml yaml() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        return new Yaml(options);
    }

    @SuppressWarnings("unchecked")
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            Object loaded = yaml().load(reader);
            // A top-level scalar or list is dropped silently here, and malformed YAML throws
            // snakeyaml's exception out of this method, while Bukkit logs both and returns an
            // empty configuration.
            if (loaded instanceof Map) config.root = (Map<String, Object>) loaded;
        } catch (IOException ignored) {
            // A missing or unreadable file gives an empty configuration, as on Bukkit.
        }
        return config;
    }

    public void save(File file) throws IOException {
        Files.writeString(file.toPath(), yaml().dump(root), StandardCharsets.UTF_8);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> section(String[] parts, boolean create) {
        Map<String, Object> map = root;
        for (int i = 0; i < parts.length - 1 && map != null; i++) {
            Object child = map.get(parts[i]);
            if (!(child instanceof Map) && create) {
                child = new LinkedHashMap<String, Object>();
                map.put(parts[i], child);
            }
            map = child instanceof Map ? (Map<String, Object>) child : null;
        }
        return map;
    }

    public Object get(String path) {
        String[] parts = path.split("\\.");
        Map<String, Object> map = section(parts, false);
        // A path naming a section gives the raw nested Map here, where Bukkit gives a
        // ConfigurationSection.
        return map == null ? null : map.get(parts[parts.length - 1]);
    }

    public boolean contains(String path) { return get(path) != null; }

    public void set(String path, Object value) {
        String[] parts = path.split("\\.");
        if (value == null) {
            Map<String, Object> map = section(parts, false);
            if (map != null) map.remove(parts[parts.length - 1]);
        } else {
            section(parts, true).put(parts[parts.length - 1], value);
        }
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean b ? b : def;
    }

    public long getLong(String path, long def) {
        return get(path) instanceof Number n ? n.longValue() : def;
    }
}
