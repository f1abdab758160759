// Stand-in for Minecraft (the host): the integrated server, ExampleMixin's target.
package net.minecraft.server;

public class MinecraftServer {
}
