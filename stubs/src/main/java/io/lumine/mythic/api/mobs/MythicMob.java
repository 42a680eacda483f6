// Stand-in of MythicMobs' MythicMob: a mob type by its internal name.
package io.lumine.mythic.api.mobs;

public interface MythicMob {

    String getInternalName();
}
