// Stand-in for Minecraft (the host): the client's world.
package net.minecraft;

public class class_638 {
}
