package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for Bukkit's YamlConfiguration: a FileConfiguration kept as YAML through SnakeYAML.
 */
public class YamlConfiguration extends FileConfiguration {

    /**
     * Reads the file; a missing file gives an empty configuration.
     */
    @SuppressWarnings("unchecked")
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration configuration = new YamlConfiguration();
        if (file.isFile()) {
            try (InputStream in = Files.newInputStream(file.toPath())) {
                Object loaded = new Yaml().load(in);
                if (loaded instanceof Map) {
                    configuration.root = (Map<String, Object>) loaded;
                }
            } catch (IOException e) {
                throw new IllegalStateException("Cannot load " + file, e);
            }
        }
        return configuration;
    }

    @Override
    public String saveToString() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        return new Yaml(options).dump(root);
    }
}
