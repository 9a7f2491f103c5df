// Stand-in for Minecraft's Text (host class, not part of the mod): a translatable key and its arguments,
// resolved through assets/<namespace>/lang/en_us.json of the mod that owns the key ("kind.namespace.name").
package net.minecraft;

public class class_2561 {
    private static final java.util.Map<String, java.util.Map<String, String>> LANGS = new java.util.HashMap<>();

    final String key;
    final Object[] args;

    class_2561(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    public static class_5250 method_43471(String key) {
        return new class_5250(key, new Object[0]);
    }

    public static class_5250 method_43469(String key, Object... args) {
        return new class_5250(key, args);
    }

    /** The text as shown: an unknown key shows the key itself. */
    public String getString() {
        String[] parts = key.split("\\.");
        java.util.Map<String, String> lang = LANGS.computeIfAbsent(parts.length > 1 ? parts[1] : "", ns -> {
            java.io.InputStream in = class_2561.class.getResourceAsStream("/assets/" + ns + "/lang/en_us.json");
            if (in == null) return java.util.Map.of();
            try (java.io.Reader r = new java.io.InputStreamReader(in, java.nio.charset.StandardCharsets.UTF_8)) {
                return new com.google.gson.Gson().fromJson(r,
                        new com.google.gson.reflect.TypeToken<java.util.Map<String, String>>() {}.getType());
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        });
        String pattern = lang.get(key);
        return pattern == null ? key : String.format(pattern, args);
    }

    @Override
    public String toString() { return getString(); }
}
