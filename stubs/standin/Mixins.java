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

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.FieldVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The weaving's part of the mixins, done by hand since the real loader can't be had: each HEAD
 * injection of the mixin configs is called before the target method's own body, on a fresh
 * instance of the mixin class whose @Shadow fields are copied from the target. The Mixin
 * annotations are kept in the class files only, so they are read from there.
 */
public final class Mixins {
    private static final String MIXIN = "Lorg/spongepowered/asm/mixin/Mixin;";
    private static final String SHADOW = "Lorg/spongepowered/asm/mixin/Shadow;";
    private static final String INJECT = "Lorg/spongepowered/asm/mixin/injection/Inject;";
    private static final List<Injection> INJECTIONS = new ArrayList<>();

    /** A HEAD injection: the mixin's handler for the target class's method, with the fields it shadows. */
    private record Injection(String target, String method, Method handler, List<String> shadows) {
    }

    private Mixins() {
    }

    /** Reads a mixin config (a resource such as arcadia_games.mixins.json): its package and its mixins. */
    public static void load(String config) throws Exception {
        try (InputStream in = Mixins.class.getClassLoader().getResourceAsStream(config)) {
            if (in == null) throw new IllegalStateException("Mixin config not found: " + config);
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            String pkg = json.get("package").getAsString();
            for (String side : new String[] {"mixins", "server"}) {
                JsonArray names = json.has(side) ? json.getAsJsonArray(side) : new JsonArray();
                for (JsonElement name : names) {
                    read(Class.forName(pkg + "." + name.getAsString()));
                }
            }
        }
    }

    private static void read(Class<?> mixin) throws Exception {
        List<String> targets = new ArrayList<>();
        List<String> shadows = new ArrayList<>();
        List<String[]> heads = new ArrayList<>(); // handler name, handler descriptor, target method
        try (InputStream in = mixin.getClassLoader().getResourceAsStream(mixin.getName().replace('.', '/') + ".class")) {
            new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
                    return !desc.equals(MIXIN) ? null : values("value", v -> targets.add(((Type) v).getClassName()));
                }

                @Override
                public FieldVisitor visitField(int access, String name, String desc, String signature, Object value) {
                    return new FieldVisitor(Opcodes.ASM9) {
                        @Override
                        public AnnotationVisitor visitAnnotation(String annotation, boolean visible) {
                            if (annotation.equals(SHADOW)) shadows.add(name);
                            return null;
                        }
                    };
                }

                @Override
                public MethodVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions) {
                    return new MethodVisitor(Opcodes.ASM9) {
                        @Override
                        public AnnotationVisitor visitAnnotation(String annotation, boolean visible) {
                            if (!annotation.equals(INJECT)) return null;
                            List<String> methods = new ArrayList<>();
                            List<String> at = new ArrayList<>();
                            return new AnnotationVisitor(Opcodes.ASM9) {
                                @Override
                                public AnnotationVisitor visitArray(String key) {
                                    if (key.equals("method")) return values(null, v -> methods.add((String) v));
                                    if (key.equals("at")) return new AnnotationVisitor(Opcodes.ASM9) {
                                        @Override
                                        public AnnotationVisitor visitAnnotation(String k, String d) {
                                            return values("value", v -> at.add((String) v));
                                        }
                                    };
                                    return null;
                                }

                                @Override
                                public void visitEnd() {
                                    // HEAD is the only injection point kept; Mixin also weaves
                                    // RETURN, INVOKE and other points, which are dropped here.
                                    if (at.contains("HEAD")) methods.forEach(m -> heads.add(new String[] {name, desc, m}));
                                }
                            };
                        }
                    };
                }
            }, ClassReader.SKIP_CODE);
        }
        for (String[] head : heads) {
            Method handler = Arrays.stream(mixin.getDeclaredMethods())
                    .filter(m -> m.getName().equals(head[0]) && Type.getMethodDescriptor(m).equals(head[1]))
                    .findFirst().orElseThrow();
            handler.setAccessible(true);
            for (String target : targets) {
                INJECTIONS.add(new Injection(target, head[2], handler, shadows));
            }
        }
    }

    /** Collects the values of one annotation element, or of an array's items (key null). */
    private static AnnotationVisitor values(String key, java.util.function.Consumer<Object> sink) {
        return new AnnotationVisitor(Opcodes.ASM9) {
            @Override
            public void visit(String name, Object value) {
                if (key == null || key.equals(name)) sink.accept(value);
            }

            @Override
            public AnnotationVisitor visitArray(String name) {
                return key.equals(name) ? values(null, sink) : null;
            }
        };
    }

    /**
     * Nothing is woven into the target class: the target's code must call this itself, and
     * handlers run on a fresh mixin instance instead of being merged into the target class as
     * Mixin does.
     */
    public static void applyHead(Object target, String method, Object... args) {
        for (Injection injection : INJECTIONS) {
            // Only an object whose runtime class is the named target matches, so a subclass
            // instance runs no handler, unlike a mixin woven into the target.
            if (!injection.target.equals(target.getClass().getName()) || !injection.method.equals(method)) continue;
            try {
                Class<?> mixin = injection.handler.getDeclaringClass();
                var constructor = mixin.getDeclaredConstructor();
                constructor.setAccessible(true);
                Object instance = constructor.newInstance();
                for (String name : injection.shadows) {
                    Field shadow = mixin.getDeclaredField(name);
                    Field source = target.getClass().getDeclaredField(name);
                    shadow.setAccessible(true);
                    source.setAccessible(true);
                    // Shadows are copies, so a handler's writes to them never reach the target,
                    // whereas under Mixin a shadow is the target's own field.
                    shadow.set(instance, source.get(target));
                }
                Object[] withInfo = Arrays.copyOf(args, args.length + 1);
                // The callback is always non-cancellable, whatever the @Inject's cancellable
                // element says.
                withInfo[args.length] = new CallbackInfo(method, false);
                injection.handler.invoke(instance, withInfo);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Mixin " + injection.handler + " failed on " + method, e);
            }
        }
    }
}
