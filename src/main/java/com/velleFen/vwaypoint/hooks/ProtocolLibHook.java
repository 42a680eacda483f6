package com.velleFen.vwaypoint.hooks;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.velleFen.vwaypoint.VWaypoint;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Pauses the waypoint actionbar while other plugins are showing their own, by watching outgoing
 * actionbar packets.
 */
public final class ProtocolLibHook {

    private final VWaypoint plugin;
    /**
     * Holds a mark for each actionbar sent by this class and not yet seen by the packet listener,
     * which runs later on the network thread. Each packet seen for a marked player is treated as
     * ours and clears one mark, so two bars sent in the same tick are both ours. Both collections
     * are concurrent because the packet listener reads and writes them.
     */
    private final Queue<UUID> ownActionbars = new ConcurrentLinkedQueue<>();
    private final Map<UUID, Long> externalUntil = new ConcurrentHashMap<>();
    private PacketAdapter listener;
    private boolean enabled;

    public ProtocolLibHook(VWaypoint plugin) {
        this.plugin = plugin;
        load();
    }

    public void load() {
        enabled = Bukkit.getPluginManager().isPluginEnabled("ProtocolLib");
        if (!enabled) {
            plugin.getLogger().warning("ProtocolLib nao encontrado. A actionbar do waypoint nao conseguira pausar actionbars externas.");
            return;
        }

        listener = new PacketAdapter(
                plugin,
                ListenerPriority.MONITOR,
                PacketType.Play.Server.SET_ACTION_BAR_TEXT,
                PacketType.Play.Server.SYSTEM_CHAT
        ) {
            @Override
            public void onPacketSending(PacketEvent event) {
                if (event.getPlayer() == null || !isActionbarPacket(event)) {
                    return;
                }
                UUID uuid = event.getPlayer().getUniqueId();
                if (ownActionbars.remove(uuid)) {
                    return;
                }
                // Converts ticks to milliseconds at 50 ms per tick. The default of 40 ticks gives
                // 2000 ms, and the minimum of 1 tick gives 50 ms.
                long pauseMillis = Math.max(1, plugin.getConfig().getLong("protocollib.external-actionbar-pause-ticks", 40)) * 50L;
                // Each new external actionbar pushes the pause end further out.
                externalUntil.put(uuid, System.currentTimeMillis() + pauseMillis);
            }
        };
        ProtocolLibrary.getProtocolManager().addPacketListener(listener);
        plugin.getLogger().info("ProtocolLib integrado.");
    }

    public void disable() {
        if (enabled && listener != null) {
            ProtocolLibrary.getProtocolManager().removePacketListener(listener);
        }
        externalUntil.clear();
        ownActionbars.clear();
    }

    /**
     * Always false without ProtocolLib. An expired entry is removed when it is read.
     */
    public boolean isPaused(Player player) {
        if (!enabled || player == null) {
            return false;
        }
        Long until = externalUntil.get(player.getUniqueId());
        if (until == null) {
            return false;
        }
        if (System.currentTimeMillis() > until) {
            externalUntil.remove(player.getUniqueId());
            return false;
        }
        return true;
    }

    /**
     * Clears entries for players whose pause is never checked again.
     */
    public void cleanupExpired() {
        if (!enabled) {
            return;
        }
        long now = System.currentTimeMillis();
        externalUntil.entrySet().removeIf(e -> now > e.getValue());
    }

    /**
     * The mark stays until the packet listener sees the packet, and is cleared here only if
     * sending throws. Otherwise the next external actionbar for that player would be ignored.
     * Without the listener nothing would clear a mark, so none is made.
     */
    public void sendActionBar(Player player, Component component) {
        if (player == null) {
            return;
        }
        UUID uuid = player.getUniqueId();
        if (enabled) {
            ownActionbars.add(uuid);
        }
        try {
            player.sendActionBar(component);
        } catch (RuntimeException e) {
            ownActionbars.remove(uuid);
            throw e;
        }
    }

    private boolean isActionbarPacket(PacketEvent event) {
        if (event.getPacketType() == PacketType.Play.Server.SET_ACTION_BAR_TEXT) {
            return true;
        }
        if (event.getPacketType() != PacketType.Play.Server.SYSTEM_CHAT) {
            return false;
        }
        // A system chat packet counts as an actionbar when its boolean flag is set.
        return readFirstBoolean(event.getPacket().getHandle());
    }

    /**
     * Uses the first zero-argument boolean method declared on the packet class. getDeclaredMethods
     * has no fixed order, so this depends on the class declaring exactly one such method.
     */
    private boolean readFirstBoolean(Object packetHandle) {
        if (packetHandle == null) {
            return false;
        }
        try {
            for (Method method : packetHandle.getClass().getDeclaredMethods()) {
                if (method.getParameterCount() == 0 && method.getReturnType() == boolean.class) {
                    method.setAccessible(true);
                    return (Boolean) method.invoke(packetHandle);
                }
            }
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return false;
        }
        return false;
    }
}
