// Stand-in for Minecraft (the host): the render tick counter handed to HUD callbacks.
package net.minecraft;

public class class_9779 {
}
