/*
 * Holds integer Android layout identifiers for the lightbox activity and the browser prompt.
 */
package com.evtetec.id.android;

public final class R$layout {
   public static final int activity_lightbox = 2131492892;
   public static final int oneid_browser_prompt = 2131492962;
}
