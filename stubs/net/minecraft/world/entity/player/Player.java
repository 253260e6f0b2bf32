// Stand-in for the project's stand-in server (stubs/): not the real library, only what the mod calls.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.players.NameAndId;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory();
    private final FoodData foodData = new FoodData();
    protected GameType gameMode = GameType.SURVIVAL;
    public int experienceLevel;

    public Player(Level level, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        this.uuid = gameProfile.id();
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    /** A player is named by its profile, e.g. in "Bob was slain by Alice". */
    @Override
    public String getPlainName() {
        return gameProfile.name();
    }

    public NameAndId nameAndId() {
        return new NameAndId(gameProfile.id(), gameProfile.name());
    }

    public Inventory getInventory() {
        return inventory;
    }

    public FoodData getFoodData() {
        return foodData;
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? inventory.getSelectedItem() : super.getItemBySlot(slot);
    }

    public boolean isCreative() {
        return gameMode == GameType.CREATIVE;
    }

    public boolean isSpectator() {
        return gameMode == GameType.SPECTATOR;
    }

    public GameType gameMode() {
        return gameMode;
    }

    public void setGameMode(GameType gameMode) {
        this.gameMode = gameMode;
    }

    /** The attack cooldown is always full in the stand-in. */
    public float getAttackStrengthScale(float partialTick) {
        return 1.0f;
    }

    public void giveExperienceLevels(int levels) {
        experienceLevel = Math.max(0, experienceLevel + levels);
    }

    /** Throws the stack at the player's feet, owned by the player. */
    public ItemEntity drop(ItemStack stack, boolean throwRandomly) {
        ItemEntity item = new ItemEntity(level, getX(), getY(), getZ(), stack);
        item.setThrower(this);
        level.addFreshEntity(item);
        return item;
    }
}
