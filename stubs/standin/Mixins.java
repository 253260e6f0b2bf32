// Stand-in for the project's stand-in server (stubs/): not the real library, only what the mod calls.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The weaving's part of the mixins, done by hand since the real loader can't be had: each HEAD
 * injection of the mixin configs is called before the target method's own body, on a fresh
 * instance of the mixin class whose @Shadow fields are copied from the target.
 */
public final class Mixins {
    private static final List<Class<?>> MIXINS = new ArrayList<>();

    private Mixins() {
    }

    /** Reads a mixin config (a resource such as arcadia_games.mixins.json): its package and server mixins. */
    public static void load(String config) throws Exception {
        try (InputStream in = Mixins.class.getClassLoader().getResourceAsStream(config)) {
            if (in == null) throw new IllegalStateException("Mixin config not found: " + config);
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            String pkg = json.get("package").getAsString();
            for (String side : new String[] {"mixins", "server"}) {
                JsonArray names = json.has(side) ? json.getAsJsonArray(side) : new JsonArray();
                for (JsonElement name : names) {
                    Class<?> mixin = Class.forName(pkg + "." + name.getAsString());
                    if (!MIXINS.contains(mixin)) MIXINS.add(mixin);
                }
            }
        }
    }

    public static void applyHead(Object target, String method, Object... args) {
        for (Class<?> mixin : MIXINS) {
            if (!Arrays.asList(mixin.getAnnotation(Mixin.class).value()).contains(target.getClass())) continue;
            for (Method handler : mixin.getDeclaredMethods()) {
                Inject inject = handler.getAnnotation(Inject.class);
                if (inject == null || !Arrays.asList(inject.method()).contains(method)
                        || !inject.at()[0].value().equals("HEAD")) continue;
                try {
                    Object instance = mixin.getDeclaredConstructor().newInstance();
                    for (Field shadow : mixin.getDeclaredFields()) {
                        if (shadow.isAnnotationPresent(Shadow.class)) {
                            shadow.setAccessible(true);
                            Field source = target.getClass().getDeclaredField(shadow.getName());
                            source.setAccessible(true);
                            shadow.set(instance, source.get(target));
                        }
                    }
                    Object[] withInfo = Arrays.copyOf(args, args.length + 1);
                    withInfo[args.length] = new CallbackInfo(method, false);
                    handler.setAccessible(true);
                    handler.invoke(instance, withInfo);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Mixin " + mixin.getName() + " failed on " + method, e);
                }
            }
        }
    }
}
