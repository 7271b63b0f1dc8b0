// Stand-in for Minecraft 1.20.1's Registry: values by key, in registration order.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceKey;

public final class Registry<T> {
    private final Map<ResourceKey<T>, Holder.Reference<T>> byKey = new LinkedHashMap<>();
    private final Map<T, ResourceKey<T>> keys = new IdentityHashMap<>();

    public Holder.Reference<T> register(ResourceKey<T> key, T value) {
        Holder.Reference<T> holder = new Holder.Reference<>(key, value);
        // A duplicate key silently replaces the entry here; Minecraft's registries reject it with
        // an exception.
        byKey.put(key, holder);
        keys.put(value, key);
        return holder;
    }

    public Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> key) {
        return Optional.ofNullable(byKey.get(key));
    }

    public Optional<ResourceKey<T>> m_7854_(T value) {
        return Optional.ofNullable(keys.get(value));
    }

    public List<Holder.Reference<T>> holders() {
        return new ArrayList<>(byKey.values());
    }
}
