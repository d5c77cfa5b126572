/*
 * Holds eight integer Android view identifiers named for buttons, a version message, a loader, a
 * lightbox background, a spacer and a target.
 */
package com.evtetec.id.android;

public final class R$id {
   public static final int buttonPanel = 2131296353;
   public static final int cancel_button = 2131296355;
   public static final int force_version_message = 2131296425;
   public static final int ok_button = 2131296505;
   public static final int oneid_lightbox_background = 2131296508;
   public static final int oneid_loader_view = 2131296509;
   public static final int spacer = 2131296582;
   public static final int target = 2131296612;
}
