// Stand-in of BetonQuest's PlayerActionFactory: turns an instruction into an action.
package org.betonquest.betonquest.api.quest.action;

import org.betonquest.betonquest.BetonQuest;

public interface PlayerActionFactory {

    PlayerAction parsePlayer(BetonQuest.Instruction instruction) throws Exception;
}
