// Stand-in for Minecraft (the host): the lore component, an item's extra tooltip lines.
package net.minecraft;

import java.util.List;

public record class_9290(List<class_2561> comp_2400) {
}
