// Stand-in host: Forge 47's loading step for one mod, as FML runs it.
package net.minecraftforge.fml;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

public final class ModLoader {
    private ModLoader() {}

    /**
     * Checks that META-INF/mods.toml names the @Mod class's id, constructs the mod, creates or loads
     * each config it registered as {@code <modid>-<type>.toml} in configDir, and registers on the
     * event bus every @Mod.EventBusSubscriber class of that id beside the mod class.
     */
    public static Object load(Class<?> modClass, Path configDir) throws Exception {
        String modId = modClass.getAnnotation(Mod.class).value();
        try (InputStream in = Objects.requireNonNull(modClass.getResourceAsStream("/META-INF/mods.toml"), "no META-INF/mods.toml")) {
            List<Config> mods = new TomlParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).get("mods");
            if (mods.stream().noneMatch(mod -> modId.equals(mod.get("modId")))) {
                throw new IllegalStateException("META-INF/mods.toml does not name the mod " + modId);
            }
        }

        ModLoadingContext context = ModLoadingContext.get();
        context.configs.clear();
        Object mod = modClass.getDeclaredConstructor().newInstance();
        Files.createDirectories(configDir);
        for (ModConfig config : context.configs) {
            // Every type, server ones too, is loaded here at once, unlike Forge, which loads a
            // server config per world when the server starts.
            Path path = configDir.resolve(modId + "-" + config.type().name().toLowerCase(Locale.ROOT) + ".toml");
            CommentedFileConfig file = CommentedFileConfig.builder(path, TomlFormat.instance()).sync().build();
            file.load();
            config.spec().acceptConfig(file);
            file.save();
        }

        // Only classes under the mod class's package are scanned, unlike Forge, which finds
        // subscribers anywhere in the mod file.
        Path root = Path.of(modClass.getProtectionDomain().getCodeSource().getLocation().toURI());
        Path packageDir = root.resolve(modClass.getPackageName().replace(".", root.getFileSystem().getSeparator()));
        try (Stream<Path> files = Files.walk(packageDir)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String name = root.relativize(file).toString().replace(root.getFileSystem().getSeparator(), ".");
                Class<?> type = Class.forName(name.substring(0, name.length() - ".class".length()), false, modClass.getClassLoader());
                Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
                if (subscriber != null && subscriber.modid().equals(modId) && subscriber.bus() == Mod.EventBusSubscriber.Bus.FORGE) {
                    MinecraftForge.EVENT_BUS.register(type);
                }
            }
        }
        return mod;
    }
}
