package com.evtetec.radiodisneybrazil_goo.rnpackages.alarm;

public class Constants {

    /**
     * Alarm module event names, separate from the playlist module's own Constants.EVENTS.
     */
    public enum  EVENTS {

        SELF_DESTROY,
        SELF_DESTROY_ONGOING_ALARM

    }
}
