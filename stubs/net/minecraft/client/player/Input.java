// Stand-in for the host's Input.
package net.minecraft.client.player;

// What the movement keys ask for this tick; the host sets it, listeners may change it.
public class Input {
    public float f_108566_;
    public float f_108567_;
    public boolean f_108572_;
}
