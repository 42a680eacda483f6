// Stand-in of Paper's org.bukkit.command.CommandSender: an Adventure Audience whose messages
// are printed by the stand-in server as "[<sender>] <text>", colours in legacy '&' form.
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;

public interface CommandSender extends Audience {

    String getName();

    boolean hasPermission(String permission);

    default void sendMessage(String message) {
        Bukkit.getServer().print("[" + getName() + "] " + message.replace('§', '&'));
    }

    @Override
    default void sendMessage(Component message) {
        sendMessage(LegacyComponentSerializer.legacyAmpersand().serialize(message));
    }
}
