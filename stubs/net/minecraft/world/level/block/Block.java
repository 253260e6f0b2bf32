// Stand-in for the project's stand-in server (stubs/): not the real library, only what the mod calls.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;

public class Block {
    private final String id;
    private final List<Property<?>> properties;
    private BlockState defaultState;

    public Block(String id, Property<?>... properties) {
        this.id = id;
        this.properties = List.of(properties);
    }

    public List<Property<?>> getProperties() {
        return properties;
    }

    /** Every property at its lowest value. */
    public BlockState defaultBlockState() {
        if (defaultState == null) {
            Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
            for (Property<?> property : properties) {
                // Each property must be an IntegerProperty or the cast fails, unlike the game,
                // where a block sets its own default state.
                values.put(property, ((IntegerProperty) property).getMin());
            }
            defaultState = new BlockState(this, values);
        }
        return defaultState;
    }

    public boolean isAir() {
        return this == Blocks.AIR;
    }

    public MutableComponent getName() {
        return Component.translatable("block.minecraft." + id);
    }

    @Override
    public String toString() {
        return id;
    }
}
