/*
 * Holds the action enum that AntiAddictionHelper.certify returns and that notifyEventAction hands
 * to the game's listener.
 */
package com.drateno.anti.entity;

public class Yodo1AntiAddictionEvent {

    /** What the game does after the certification screen. */
    public enum EventAction {
        /** The player may go on playing. */
        ResumeGame,
        /** The player may not play: the game stops. */
        EndGame
    }
}
