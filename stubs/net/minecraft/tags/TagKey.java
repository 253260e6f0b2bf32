// Stand-in for the project's stand-in server (stubs/): not the real library, only what the mod calls.
package net.minecraft.tags;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.Identifier;

/** A tag with its members: the stand-in has no data packs, so the holders list them. */
public final class TagKey<T> {
    private final Identifier location;
    private final Set<Object> members = new HashSet<>();

    private TagKey(Identifier location) {
        this.location = location;
    }

    public static <T> TagKey<T> create(String path) {
        return new TagKey<>(Identifier.withDefaultNamespace(path));
    }

    public void add(T member) {
        members.add(member);
    }

    public boolean contains(Object member) {
        return members.contains(member);
    }

    public Identifier location() {
        return location;
    }
}
