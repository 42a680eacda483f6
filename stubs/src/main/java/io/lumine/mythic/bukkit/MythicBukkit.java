// Stand-in of the MythicMobs plug-in, reached as MythicBukkit.inst(); its console line
// "mm spawn <type> <world> <x> <y> <z>" spawns a Mythic mob and prints its entity number.
package io.lumine.mythic.bukkit;

import io.lumine.mythic.core.mobs.ActiveMob;
import io.lumine.mythic.core.mobs.MobExecutor;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import standin.StandInPlugin;
import standin.StandInServer;

public final class MythicBukkit extends StandInPlugin {

    private static MythicBukkit instance;
    private final MobExecutor mobManager = new MobExecutor();

    public MythicBukkit() {
        super("MythicMobs", "mm", null);
        instance = this;
    }

    public static MythicBukkit inst() {
        return instance;
    }

    public MobExecutor getMobManager() {
        return mobManager;
    }

    @Override
    public void console(String[] args) {
        if (args.length != 6 || !args[0].equals("spawn")) {
            throw new IllegalArgumentException("usage: mm spawn <type> <world> <x> <y> <z>");
        }
        Entity entity = new Entity(UUID.randomUUID(), StandInServer.location(args, 2), 2.0);
        mobManager.register(new ActiveMob(entity, () -> args[1]));
        Bukkit.getServer().addEntity(entity);
    }
}
