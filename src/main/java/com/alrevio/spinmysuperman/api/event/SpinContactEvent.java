/*
 * Cancelable Forge event describing one contact between an attacker and a target, with the
 * SpinBodyPart involved and the Vec3 where it happened. Every field is final and set once in the
 * constructor.
 */
package com.alrevio.spinmysuperman.api.event;

import com.alrevio.spinmysuperman.system.SpinBodyPart;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

/**
 * Being cancelable, the event lets any listener mark this particular contact cancelled. The
 * attacker and target are LivingEntity rather than players, so non-player entities can appear on
 * either side.
 */
@Cancelable
public final class SpinContactEvent extends Event {
    private final LivingEntity attacker;
    private final LivingEntity target;
    private final SpinBodyPart bodyPart;
    private final Vec3 contactPoint;

    public SpinContactEvent(final LivingEntity attacker, final LivingEntity target,
                            final SpinBodyPart bodyPart, final Vec3 contactPoint) {
        this.attacker = attacker;
        this.target = target;
        this.bodyPart = bodyPart;
        this.contactPoint = contactPoint;
    }

    public LivingEntity getAttacker() { return attacker; }
    public LivingEntity getTarget() { return target; }
    public SpinBodyPart getBodyPart() { return bodyPart; }
    public Vec3 getContactPoint() { return contactPoint; }
}
