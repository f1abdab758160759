// Stand-in for Minecraft (the host): the kind of tooltip (basic or advanced).
package net.minecraft;

public class class_1836 {
}
