// Stand-in for the project's stand-in server (stubs/): not the real library, only what the mod calls.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(ChatFormatting color, Boolean bold, ClickEvent clickEvent, HoverEvent hoverEvent) {
    public static final Style EMPTY = new Style(null, null, null, null);

    public Style withColor(ChatFormatting color) {
        return new Style(color, bold, clickEvent, hoverEvent);
    }

    public Style withBold(Boolean bold) {
        return new Style(color, bold, clickEvent, hoverEvent);
    }

    public Style withClickEvent(ClickEvent clickEvent) {
        return new Style(color, bold, clickEvent, hoverEvent);
    }

    public Style withHoverEvent(HoverEvent hoverEvent) {
        return new Style(color, bold, clickEvent, hoverEvent);
    }
}
