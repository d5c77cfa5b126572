package com.evtetec.radiodisneybrazil_goo.rnpackages.radio;

public class Constants {

    /**
     * Event names the RN module posts on the default EventBus inside a RadioEvent.
     */
    public enum EVENTS {
        STATUS_TOGGLE_IS_PLAYING,

        STATUS_TOGGLE_IS_PAUSED,

        //  Action play/pause service events
        PLAY_EVENT, PAUSE_EVENT,

        // Feedback actions events
        LIKE_EVENT, DISLIKE_EVENT,

        SELF_DESTROY_EVENT
    }
}
