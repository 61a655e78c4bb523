/*
 * Pairs a player command with an optional integer argument. The command is fixed at construction,
 * while the value stays 0 until setValue is called.
 */
package msa.apps.podcastplayer.player.events;

import msa.apps.podcastplayer.player.types.PlayerCommand;

public class MediaCommandRequest {
    private final PlayerCommand command;
    private int value;

    public MediaCommandRequest(PlayerCommand aCommand) {
        this.command = aCommand;
    }

    /**
     * Returns this so the call can be chained onto the constructor, for example new
     * MediaCommandRequest(command).setValue(30).
     */
    public MediaCommandRequest setValue(int aValue) {
        this.value = aValue;
        return this;
    }

    public PlayerCommand getCommand() {
        return this.command;
    }

    public int getValue() {
        return this.value;
    }
}
