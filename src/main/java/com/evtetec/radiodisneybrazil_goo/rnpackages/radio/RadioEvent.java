/*
 * Carries a command name over the EventBus with an empty Bundle that senders can fill before
 * posting; neither field can be reassigned.
 */
package com.evtetec.radiodisneybrazil_goo.rnpackages.radio;

import android.os.Bundle;

/**
 * Event which enables send custom data
 */
public class RadioEvent {
    public final Constants.EVENTS name;
    public final Bundle data;

    public RadioEvent(Constants.EVENTS eventName) {
        this.name = eventName;
        this.data = new Bundle();
    }
}
