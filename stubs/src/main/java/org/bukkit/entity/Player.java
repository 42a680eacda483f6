// Stand-in of Paper's org.bukkit.entity.Player: an entity that is a command sender, holds
// permissions (all of them when op) and prints its action bar as "[<player> actionbar] <text>".
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;

/**
 * Op grants every permission here, whereas Paper gives ops only the permissions whose default
 * includes ops.
 */
public final class Player extends Entity implements CommandSender {

    private final String name;
    private final boolean op;
    private final Set<String> permissions = new HashSet<>();
    private boolean online = true;

    public Player(String name, Location location, boolean op) {
        super(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()), location, 1.8);
        this.name = name;
        this.op = op;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean hasPermission(String permission) {
        return op || permissions.contains(permission);
    }

    public void addPermission(String permission) {
        permissions.add(permission);
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    @Override
    public void sendActionBar(Component message) {
        Bukkit.getServer().print("[" + name + " actionbar] " + LegacyComponentSerializer.legacyAmpersand().serialize(message));
    }
}
