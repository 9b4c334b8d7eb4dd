package com.calvero.client.api.entity;

/**
 * Kind of a voice chat action, reported to the game by its int value.
 */
public enum ChatActionType {
    ENTER_ROOM(1),
    EXIT_ROOM(2);

    private final int value;

    ChatActionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
