// Stand-in for Forge's ForgeConfigSpec: typed config values with defaults, read from a loaded config.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.List;

import com.electronwill.nightconfig.core.Config;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    /** Points every value at the loaded config; a missing or unreadable key keeps its default. */
    public void setConfig(Config config) {
        for (ConfigValue<?> value : values) {
            value.config = config;
        }
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();

        /**
         * Drops the comment text, which Forge writes above the next defined value in the config
         * file.
         */
        public Builder comment(String comment) {
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            BooleanValue value = new BooleanValue(path, defaultValue);
            values.add(value);
            return value;
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String path, V defaultValue) {
            EnumValue<V> value = new EnumValue<>(path, defaultValue);
            values.add(value);
            return value;
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(values);
        }
    }

    public static class ConfigValue<T> {
        private final String path;
        protected final T defaultValue;
        private Config config;

        ConfigValue(String path, T defaultValue) {
            this.path = path;
            this.defaultValue = defaultValue;
        }

        /**
         * With no config set, this gives the default, whereas Forge throws IllegalStateException
         * when a value is read before its config has loaded.
         */
        public T get() {
            Object raw = config == null ? null : config.get(path);
            return raw == null ? defaultValue : convert(raw);
        }

        @SuppressWarnings("unchecked")
        T convert(Object raw) {
            return defaultValue.getClass().isInstance(raw) ? (T) raw : defaultValue;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean defaultValue) {
            super(path, defaultValue);
        }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        EnumValue(String path, T defaultValue) {
            super(path, defaultValue);
        }

        @Override
        T convert(Object raw) {
            try {
                return Enum.valueOf(defaultValue.getDeclaringClass(), raw.toString());
            } catch (IllegalArgumentException e) {
                return defaultValue;
            }
        }
    }
}
