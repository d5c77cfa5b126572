/*
 * Declares an empty final class with no fields or methods.
 */
package com.evtetec.radiodisneybrazil_goo.lib.alarm;

public final /* synthetic */ class AlarmNotification$$ExternalSyntheticApiModelOutline0 {
}
