// Stand-in for the Bukkit API: settings under top-level keys. A Map that is set, or read from a
// file, is held as a section of its own, with its keys turned into strings.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class FileConfiguration {
    private final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public boolean contains(String path) {
        return values.containsKey(path);
    }

    public Object get(String path) {
        return values.get(path);
    }

    public int getInt(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(get(path));
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public List<Integer> getIntegerList(String path) {
        List<Integer> list = new ArrayList<Integer>();
        Object value = get(path);
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                if (item instanceof Number) {
                    list.add(((Number) item).intValue());
                }
            }
        }
        return list;
    }

    public boolean isConfigurationSection(String path) {
        return get(path) instanceof FileConfiguration;
    }

    public FileConfiguration getConfigurationSection(String path) {
        return isConfigurationSection(path) ? (FileConfiguration) get(path) : null;
    }

    /** The top-level values; a section among them stays a section. */
    public Map<String, Object> getValues(boolean deep) {
        return new LinkedHashMap<String, Object>(values);
    }

    public Set<String> getKeys(boolean deep) {
        return new LinkedHashSet<String>(values.keySet());
    }

    public void set(String path, Object value) {
        if (value instanceof Map) {
            FileConfiguration section = new YamlConfiguration();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                section.set(String.valueOf(entry.getKey()), entry.getValue());
            }
            value = section;
        }
        values.put(path, value);
    }

    /** The values as plain maps and lists, sections included, for writing out. */
    protected Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            map.put(entry.getKey(), value instanceof FileConfiguration ? ((FileConfiguration) value).toMap() : value);
        }
        return map;
    }

    public abstract void save(File file) throws IOException;
}
