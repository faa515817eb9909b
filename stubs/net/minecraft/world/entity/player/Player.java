// Stand-in for the host's Player.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import org.jetbrains.annotations.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public abstract class Player extends LivingEntity {
    private static final EntityType<Player> TYPE = new EntityType<>((type, level) -> null, new ResourceLocation("minecraft", "player"));

    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    @Nullable
    public AbstractContainerMenu f_36096_;
    // What the player was shown, oldest first; the host prints and clears these.
    public final List<Component> chatMessages = new ArrayList<>();
    public final List<Component> actionBarMessages = new ArrayList<>();

    protected Player(Level level, GameProfile gameProfile) {
        super(TYPE, level);
        this.gameProfile = gameProfile;
    }

    // Forge wraps the player's tick in a START and an END PlayerTickEvent.
    @Override
    public void m_8119_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.m_8119_();
        // The server closes a menu the player may no longer use (e.g. too far from its block).
        if (!m_9236_().f_46443_ && f_36096_ != null && !f_36096_.m_6875_(this)) {
            f_36096_.m_6877_(this);
            f_36096_ = null;
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    @Override
    public CompoundTag m_20240_(CompoundTag tag) {
        ListTag items = new ListTag();
        for (int i = 0; i < inventory.m_6643_(); i++) {
            if (!inventory.m_8020_(i).m_41619_()) {
                CompoundTag item = inventory.m_8020_(i).m_41739_(new CompoundTag());
                // Slots are saved as plain indexes 0 to 40, while the game stores armour as 100 to
                // 103 and the off hand as 150.
                item.m_128405_("Slot", i);
                items.add(item);
            }
        }
        tag.m_128365_("Inventory", items);
        tag.m_128405_("SelectedItemSlot", inventory.f_35977_);
        return super.m_20240_(tag);
    }

    @Override
    public void m_20258_(CompoundTag tag) {
        super.m_20258_(tag);
        // Loading does not clear the inventory first, so slots absent from the tag keep their
        // items, while the game clears it.
        for (Tag item : tag.m_128437_("Inventory", 10)) {
            inventory.m_6836_(((CompoundTag) item).m_128451_("Slot"), ItemStack.m_41712_((CompoundTag) item));
        }
        inventory.f_35977_ = tag.m_128451_("SelectedItemSlot");
    }

    public GameProfile m_36316_() {
        return gameProfile;
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public Abilities m_150110_() {
        return abilities;
    }

    public ItemCooldowns m_36335_() {
        return cooldowns;
    }

    public SoundSource m_5720_() {
        return SoundSource.PLAYERS;
    }

    public boolean m_7500_() {
        return abilities.f_35937_;
    }

    public boolean m_7099_(Player other) {
        // Teammates can never hurt each other here, even where the game's team allows friendly
        // fire.
        return m_5647_() == null || m_5647_() != other.m_5647_();
    }

    @Override
    public void m_213846_(Component message) {
        chatMessages.add(message);
    }

    public void m_5661_(Component message, boolean actionBar) {
        (actionBar ? actionBarMessages : chatMessages).add(message);
    }

    private int slotIndex(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.f_35977_;
            case OFFHAND -> 40;
            default -> 36 + slot.ordinal() - EquipmentSlot.FEET.ordinal();
        };
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return inventory.m_8020_(slotIndex(slot));
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        inventory.m_6836_(slotIndex(slot), stack);
    }

    // Throws the stack from the player's eyes; null when there is nothing to drop.
    @Nullable
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        if (stack.m_41619_()) {
            return null;
        }
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
        item.m_32010_(40);
        Vec3 look = m_20154_();
        item.m_20334_(look.f_82479_ * 0.3, look.f_82480_ * 0.3 + 0.1, look.f_82481_ * 0.3);
        m_9236_().m_7967_(item);
        return item;
    }
}
