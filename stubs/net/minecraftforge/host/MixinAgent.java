// Stand-in for what Forge's ModLauncher does for a mod: start Mixin, load the mod's mixin configs
// and weave the mixins into classes as they load.
package net.minecraftforge.host;

import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.security.ProtectionDomain;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.jar.Manifest;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.Config;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;

/** Java agent that boots Mixin and applies the class path's mixin configs to classes as they load. */
public final class MixinAgent {
    /** A class file cut short: defining it throws ClassFormatError, so a class whose mixins failed never loads. */
    private static final byte[] UNLOADABLE = {(byte) 0xCA, (byte) 0xFE, (byte) 0xBA, (byte) 0xBE};
    private static final String[] SKIPPED = {
        "java/", "jdk/", "sun/", "com/sun/", "org/spongepowered/", "org/objectweb/", "com/google/",
        "net/minecraftforge/host/",
    };

    private MixinAgent() {
    }

    /** Boots Mixin before main; exits the JVM if Mixin cannot start. */
    public static void premain(String args, Instrumentation inst) {
        try {
            start(inst);
        } catch (Throwable t) {
            // An exception here would abort the JVM with a native crash report; exit plainly instead.
            System.err.println("[MixinAgent] Could not start Mixin:");
            t.printStackTrace();
            System.exit(1);
        }
    }

    private static void start(Instrumentation inst) throws Exception {
        MixinBootstrap.init();
        for (String name : manifestConfigs()) {
            Mixins.addConfiguration(name);
            // Mixin only logs some config errors; refuse to run without the config.
            if (Mixins.getConfigs().stream().map(Config::getName).noneMatch(name::equals)) {
                throw new IllegalStateException("Mixin config " + name + " could not be loaded");
            }
        }
        // Mixin selects configs only once it reaches the DEFAULT phase.
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, Phase.INIT);
        gotoPhase.invoke(null, Phase.DEFAULT);

        IMixinTransformerFactory factory = HostMixinService.transformerFactory();
        if (factory == null) {
            throw new IllegalStateException("Mixin offered no transformer factory; is HostMixinService the active service?");
        }
        inst.addTransformer(new Weaver(factory.createTransformer()));
    }

    /** The names listed by every MixinConfigs manifest entry on the class path. */
    private static Set<String> manifestConfigs() throws IOException {
        Set<String> names = new LinkedHashSet<>();
        Enumeration<URL> manifests = ClassLoader.getSystemResources("META-INF/MANIFEST.MF");
        while (manifests.hasMoreElements()) {
            try (InputStream in = manifests.nextElement().openStream()) {
                String value = new Manifest(in).getMainAttributes().getValue("MixinConfigs");
                if (value == null) {
                    continue;
                }
                for (String name : value.split(",")) {
                    if (!name.isBlank()) {
                        names.add(name.trim());
                    }
                }
            }
        }
        return names;
    }

    /** Hands each application class's bytes to Mixin's transformer. */
    private static final class Weaver implements ClassFileTransformer {
        private final IMixinTransformer transformer;
        private final ThreadLocal<Boolean> busy = new ThreadLocal<>();

        Weaver(IMixinTransformer transformer) {
            this.transformer = transformer;
        }

        @Override
        public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain,
                byte[] bytes) {
            if (loader == null || loader == ClassLoader.getPlatformClassLoader() || name == null
                    || busy.get() != null || skipped(name)) {
                return null;
            }
            String dotted = name.replace('/', '.');
            busy.set(Boolean.TRUE);
            try {
                byte[] result = transformer.transformClassBytes(dotted, dotted, bytes);
                return result == bytes ? null : result;
            } catch (Throwable t) {
                // The JVM ignores a transformer's exceptions; make the class fail to load instead.
                System.err.println("[MixinAgent] Mixins failed for " + dotted + "; refusing to load it:");
                t.printStackTrace();
                return UNLOADABLE;
            } finally {
                busy.remove();
            }
        }

        private static boolean skipped(String name) {
            for (String prefix : SKIPPED) {
                if (name.startsWith(prefix)) {
                    return true;
                }
            }
            return false;
        }
    }
}
