/*
 * Mutable holder for one on/off flag, which starts out false.
 */
package com.daltatec.health.model;

public class ToggleState {
    private boolean enabled = false;

    public boolean getEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
