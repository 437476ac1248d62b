// Stand-in host: Forge 47's ForgeConfigSpec. It hands the checking on to NightConfig's ConfigSpec and
// keeps each value's comment.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.ConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

public class ForgeConfigSpec {
    static {
        // Files list their sections and values in the order that the mod defines them.
        Config.setInsertionOrderPreserved(true);
    }

    private final ConfigSpec spec = new ConfigSpec();
    private final Map<List<String>, String> comments = new HashMap<>();
    private CommentedConfig config;

    private ForgeConfigSpec() {}

    /** Takes a loaded file: missing or invalid values are reset to their defaults, and every value gets its comment. */
    public void acceptConfig(CommentedConfig config) {
        spec.correct(config);
        comments.forEach(config::setComment);
        this.config = config;
    }

    public static class Builder {
        private final ForgeConfigSpec built = new ForgeConfigSpec();
        private final List<String> currentPath = new ArrayList<>();
        private String comment;

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        /**
         * Leaves a pending comment for the next value, unlike Forge, which makes it this section's
         * comment.
         */
        public Builder push(String name) {
            currentPath.add(name);
            return this;
        }

        public Builder pop() {
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        /** The value's full path, with the pending comment; definer puts it in the spec. */
        private List<String> path(String name, Consumer<List<String>> definer) {
            List<String> path = new ArrayList<>(currentPath);
            path.add(name);
            definer.accept(path);
            if (comment != null) {
                built.comments.put(path, comment);
                comment = null;
            }
            return path;
        }

        public <T> ConfigValue<T> define(String name, T defaultValue) {
            return new ConfigValue<>(built, path(name, path -> built.spec.define(path, defaultValue)));
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return new BooleanValue(built, path(name, path -> built.spec.define(path, defaultValue)));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return new IntValue(built, path(name, path -> built.spec.defineInRange(path, defaultValue, min, max)));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return new DoubleValue(built, path(name, path -> built.spec.defineInRange(path, defaultValue, min, max)));
        }

        public <T> ConfigValue<List<? extends T>> defineList(String name, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return new ConfigValue<>(built, path(name, path -> built.spec.defineList(path, defaultValue, elementValidator)));
        }

        public <T> Pair<T, ForgeConfigSpec> configure(Function<Builder, T> consumer) {
            return Pair.of(consumer.apply(this), built);
        }
    }

    public static class ConfigValue<T> {
        private final ForgeConfigSpec spec;
        private final List<String> path;

        ConfigValue(ForgeConfigSpec spec, List<String> path) {
            this.spec = spec;
            this.path = path;
        }

        /**
         * Reads the file on each call, unlike Forge, which caches the value until the config
         * reloads.
         */
        public T get() {
            if (spec.config == null) {
                throw new IllegalStateException("Cannot get config value " + path + " before config is loaded");
            }
            return spec.config.get(path);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(ForgeConfigSpec spec, List<String> path) {
            super(spec, path);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(ForgeConfigSpec spec, List<String> path) {
            super(spec, path);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(ForgeConfigSpec spec, List<String> path) {
            super(spec, path);
        }
    }
}
