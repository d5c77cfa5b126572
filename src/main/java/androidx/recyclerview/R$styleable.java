/*
 * Holds attribute identifier arrays for color, font, gradient and RecyclerView styling, plus index
 * constants into the RecyclerView array. Each RecyclerView_ constant is a position within that
 * twelve-entry array, not an identifier, so all of them lie in 0 to 11.
 */
package androidx.recyclerview;

public final class R$styleable {
   public static final int[] ColorStateListItem = new int[]{16843173, 16843551, 16844359, 2130968630, 2130968988};
   public static final int[] FontFamily = new int[]{2130968911, 2130968912, 2130968913, 2130968914, 2130968915, 2130968916, 2130968917};
   public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130968909, 2130968918, 2130968919, 2130968920, 2130969352};
   public static final int[] GradientColor = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
   public static final int[] GradientColorItem = new int[]{16843173, 16844052};
   /**
    * Entry order matters because the index constants below name these slots. For example,
    * RecyclerView_spanCount = 10 picks the eleventh entry, 2130969220, and
    * RecyclerView_android_orientation = 0 picks the first.
    */
   public static final int[] RecyclerView = new int[]{16842948, 16842987, 16842993, 2130968899, 2130968900, 2130968901, 2130968902, 2130968903, 2130968992, 2130969169, 2130969220, 2130969231};
   public static final int RecyclerView_android_clipToPadding = 1;
   public static final int RecyclerView_android_descendantFocusability = 2;
   public static final int RecyclerView_android_orientation = 0;
   /**
    * Indices 3 through 7 are the five fast-scroll settings, which sit next to each other in the
    * array.
    */
   public static final int RecyclerView_fastScrollEnabled = 3;
   public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
   public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
   public static final int RecyclerView_fastScrollVerticalThumbDrawable = 6;
   public static final int RecyclerView_fastScrollVerticalTrackDrawable = 7;
   public static final int RecyclerView_layoutManager = 8;
   public static final int RecyclerView_reverseLayout = 9;
   public static final int RecyclerView_spanCount = 10;
   public static final int RecyclerView_stackFromEnd = 11;
}
