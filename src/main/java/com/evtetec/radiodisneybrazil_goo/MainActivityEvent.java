/*
 * Carries the back-button flag that MainActivity's subscriber copies into its own field.
 */
package com.evtetec.radiodisneybrazil_goo;

class MainActivityEvent {
    final boolean shouldAllowBack;
    public MainActivityEvent(boolean shouldAllowBack){
        this.shouldAllowBack = shouldAllowBack;
    }
}
