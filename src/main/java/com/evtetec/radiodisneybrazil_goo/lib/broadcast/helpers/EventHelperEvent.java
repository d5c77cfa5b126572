/*
 * Carries a JS event name and a Bundle of extras through EventBus. The one-argument constructor
 * supplies an empty Bundle, so data is not null on that path.
 */
package com.evtetec.radiodisneybrazil_goo.lib.broadcast.helpers;

import android.os.Bundle;

public class EventHelperEvent {

    // region Var
    public final String name;
    public final Bundle data;
    // endregion

    // region Contructor
    public EventHelperEvent(String name) {
        this.name = name;
        this.data = new Bundle();
    }

    public EventHelperEvent(String name, Bundle data) {
        this.name = name;
        this.data = data;
    }
    // endregion
}
