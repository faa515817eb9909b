// Stand-in for the host's LivingEntity.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import org.jetbrains.annotations.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class LivingEntity extends Entity {
    /**
     * This is a plain field here, while the game reads maximum health from the max-health
     * attribute.
     */
    protected float maxHealth = 20.0F;
    private float health;
    private float lastHurt;
    private int deathTime;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private ItemStack useItem = ItemStack.f_41583_;
    private int useItemRemaining;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    @Nullable
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        health = maxHealth;
    }

    @Override
    public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) {
            return;
        }
        super.m_8119_();
        if (f_19802_ > 0) {
            f_19802_--;
        }
        tickEffects();
        tickUsingItem();
        if (lastHurtByMob != null && f_19797_ - lastHurtByMobTimestamp > 100) {
            lastHurtByMob = null;
        }
        if (m_21224_() && ++deathTime >= 20 && !(this instanceof Player)) {
            m_146870_();
        }
        if (!m_6109_()) {
            return;
        }
        move();
        Vec3 d = m_20184_();
        double dy = m_20068_() ? d.f_82480_ : (d.f_82480_ - 0.08) * 0.98;
        // Ground drag is fixed at the value for ordinary blocks, while the game multiplies by the
        // friction of the block underfoot.
        double drag = m_20096_() ? 0.546 : 0.91;
        m_20334_(d.f_82479_ * drag, dy, d.f_82481_ * drag);
    }

    private void tickEffects() {
        Iterator<MobEffectInstance> it = activeEffects.values().iterator();
        while (it.hasNext()) {
            if (!it.next().m_19552_(this, () -> { })) {
                it.remove();
            }
        }
    }

    private void tickUsingItem() {
        if (!m_6117_()) {
            return;
        }
        // Running out only stops the use in this stub, while the game then finishes the item, as
        // when food is eaten.
        if (m_21120_(usedHand).m_41720_() != useItem.m_41720_() || --useItemRemaining <= 0) {
            m_5810_();
        }
    }

    @Override
    public CompoundTag m_20240_(CompoundTag tag) {
        tag.m_128350_("Health", health);
        return super.m_20240_(tag);
    }

    @Override
    public void m_20258_(CompoundTag tag) {
        super.m_20258_(tag);
        health = tag.m_128457_("Health");
    }

    // Health.
    public float m_21223_() {
        return health;
    }

    public void m_21153_(float health) {
        this.health = Math.max(0.0F, Math.min(health, m_21233_()));
    }

    public float m_21233_() {
        return maxHealth;
    }

    public void m_5634_(float amount) {
        if (health > 0.0F) {
            m_21153_(health + amount);
        }
    }

    public boolean m_21224_() {
        return health <= 0.0F;
    }

    @Override
    public boolean m_6084_() {
        return super.m_6084_() && !m_21224_();
    }

    // Vanilla's invulnerability window: within it only damage above the last hit's gets through.
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_9236_().f_46443_ || m_213877_() || m_21224_() || invulnerable) {
            return false;
        }
        // No armour, enchantment, absorption or shield blocking reduces the amount in this stub,
        // unlike the game.
        float dealt = amount;
        if (f_19802_ > 10) {
            if (amount <= lastHurt) {
                return false;
            }
            dealt = amount - lastHurt;
        } else {
            f_19802_ = 20;
        }
        lastHurt = amount;
        LivingHurtEvent event = new LivingHurtEvent(this, source, dealt);
        if (!MinecraftForge.EVENT_BUS.post(event) && event.getAmount() > 0.0F) {
            m_21153_(health - event.getAmount());
        }
        if (source.m_7639_() instanceof LivingEntity attacker) {
            lastHurtByMob = attacker;
            lastHurtByMobTimestamp = f_19797_;
        }
        if (m_21224_()) {
            m_6667_(source);
        }
        return true;
    }

    public void m_6667_(DamageSource source) {
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source));
    }

    @Nullable
    public LivingEntity m_21188_() {
        return lastHurtByMob;
    }

    public int m_21213_() {
        return lastHurtByMobTimestamp;
    }

    /**
     * This is always the default type, even for mobs that the game marks as undead.
     */
    public MobType m_6336_() {
        return MobType.f_21640_;
    }

    /**
     * Sleeping, climbing and fall flying are always false in this stub.
     */
    public boolean m_5803_() {
        return false;
    }

    public boolean m_6147_() {
        return false;
    }

    public boolean m_21255_() {
        return false;
    }

    // Effects.
    public boolean m_7292_(MobEffectInstance effect) {
        // A weaker effect is simply rejected here, while the game keeps a longer, lower-level
        // effect hidden under the stronger one.
        MobEffectInstance current = activeEffects.get(effect.m_19544_());
        if (current != null && current.m_19564_() > effect.m_19564_()) {
            return false;
        }
        if (current != null && current.m_19564_() == effect.m_19564_() && current.m_19557_() >= effect.m_19557_()) {
            return false;
        }
        activeEffects.put(effect.m_19544_(), effect);
        return true;
    }

    // Equipment.
    public ItemStack m_6844_(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.f_41583_);
    }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public ItemStack m_21205_() {
        return m_6844_(EquipmentSlot.MAINHAND);
    }

    public ItemStack m_21206_() {
        return m_6844_(EquipmentSlot.OFFHAND);
    }

    /**
     * This body is empty in this stub, while the game shows the break animation for the slot.
     */
    public void m_21166_(EquipmentSlot slot) {
    }

    // Using an item.
    public void m_6672_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (stack.m_41619_() || m_6117_()) {
            return;
        }
        useItem = stack;
        useItemRemaining = stack.m_41779_();
        usedHand = hand;
    }

    public boolean m_6117_() {
        return !useItem.m_41619_();
    }

    public ItemStack m_21211_() {
        return useItem;
    }

    public int m_21212_() {
        return useItemRemaining;
    }

    public int m_21252_() {
        return m_6117_() ? useItem.m_41779_() - useItemRemaining : 0;
    }

    public boolean m_21254_() {
        return m_6117_() && useItem.m_41720_() instanceof ShieldItem && m_21252_() >= 5;
    }

    // Host hook: the use key was released; the item decides what that does.
    public void m_21253_() {
        if (m_6117_()) {
            useItem.m_41720_().m_5551_(useItem, m_9236_(), this, useItemRemaining);
        }
        m_5810_();
    }

    public void m_5810_() {
        useItem = ItemStack.f_41583_;
        useItemRemaining = 0;
    }
}
