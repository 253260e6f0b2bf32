// Stand-in for the project's stand-in server (stubs/): not the real library, only what the mod calls.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    public boolean swinging;
    public int hurtTime;
    private int swingTime;

    public LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
        health = getMaxHealth();
    }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        // Any attribute gets an instance at its default on first use, so this never gives null;
        // the real entity gives null for attributes its type lacks.
        return attributes.computeIfAbsent(attribute, a -> new AttributeInstance(a.value().defaultValue()));
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return getAttribute(attribute).getValue();
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0f, Math.min(health, getMaxHealth()));
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public boolean addEffect(MobEffectInstance effect) {
        // Always replaces any existing instance and always succeeds; the real method merges with
        // the existing effect and can refuse the new one.
        effects.put(effect.getEffect(), effect);
        return true;
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return effects.get(effect);
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        return effects.remove(effect) != null;
    }

    public Map<Holder<MobEffect>, MobEffectInstance> getActiveEffectsMap() {
        return effects;
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    /** The arm swing lasts 6 ticks. */
    public void swing() {
        swinging = true;
        swingTime = 0;
    }

    /** One tick of the entity's own clocks: effects run down, the hurt and swing animations end. */
    public void baseTick() {
        tickCount++;
        if (hurtTime > 0) hurtTime--;
        if (swinging && ++swingTime >= 6) swinging = false;
        effects.values().removeIf(e -> !e.tick());
    }
}
