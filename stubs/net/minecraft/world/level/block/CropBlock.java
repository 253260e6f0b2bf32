// Stand-in for the project's stand-in server (stubs/): not the real library, only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class CropBlock extends Block {
    public static final IntegerProperty AGE = IntegerProperty.create("age", 0, 7);

    public CropBlock(String id) {
        super(id, AGE);
    }

    public boolean isMaxAge(BlockState state) {
        return state.getValue(AGE) >= AGE.getMax();
    }
}
