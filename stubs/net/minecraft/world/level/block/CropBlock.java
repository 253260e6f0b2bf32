// Stand-in for the project's stand-in server (stubs/): not the real library, only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class CropBlock extends Block {
    public static final IntegerProperty AGE = IntegerProperty.create("age", 0, 7);
    private final IntegerProperty age;

    public CropBlock(String id) {
        this(id, AGE);
    }

    /** A crop with its own age property: beetroots grow from 0 to 3. */
    public CropBlock(String id, IntegerProperty age) {
        super(id, age);
        this.age = age;
    }

    public boolean isMaxAge(BlockState state) {
        return state.getValue(age) >= age.getMax();
    }
}
