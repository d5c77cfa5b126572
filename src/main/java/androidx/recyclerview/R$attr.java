/*
 * Holds a single integer attribute resource identifier, recyclerViewStyle, for this package.
 */
package androidx.recyclerview;

public final class R$attr {
   public static final int recyclerViewStyle = 2130969166;
}
