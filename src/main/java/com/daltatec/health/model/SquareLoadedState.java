package com.daltatec.health.model;

/**
 * Tells whether a home data load of SquareFragment succeeded.
 */
public class SquareLoadedState {
    private boolean loaded = false;

    public SquareLoadedState(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean getLoaded() {
        return this.loaded;
    }
}
