// Stand-in of BetonQuest's PlayerAction: runs for one player's profile.
package org.betonquest.betonquest.api.quest.action;

import org.betonquest.betonquest.BetonQuest;

public interface PlayerAction {

    void execute(BetonQuest.Profile profile) throws Exception;
}
