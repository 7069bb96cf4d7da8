package com.daltatec.health.model;

/**
 * Holds one collected flag that is fixed when the object is built.
 */
public class CollectedState {
    private boolean collected = false;

    public CollectedState(boolean collected) {
        this.collected = collected;
    }

    public boolean getCollected() {
        return this.collected;
    }
}
