/*
 * Carries one Constants.EVENTS value as an immutable event payload.
 */
package com.evtetec.radiodisneybrazil_goo.lib.alarm;

import com.evtetec.radiodisneybrazil_goo.rnpackages.alarm.Constants;

public class AlarmEvent {

    public final Constants.EVENTS name;

    public AlarmEvent(Constants.EVENTS name) {
        this.name = name;
    }
}
