package com.valvabex.shhreader;

/**
 * Attribute IDs use type 0x01. Field order here does not follow numeric order:
 * ptrRefreshableViewBackground is entry 0, and textSize is the last, entry 0x16 = 22. Only the
 * number identifies an attribute, so reordering fields changes nothing, but renumbering one does.
 */
public final class R$attr {

	public static final int animationBitmapFormat=0x7f010014;
	public static final int orientation=0x7f010013;
	public static final int ptrAdapterViewBackground=0x7f010010;
	public static final int ptrAnimationStyle=0x7f01000c;
	public static final int ptrDrawable=0x7f010006;
	public static final int ptrDrawableBottom=0x7f010012;
	public static final int ptrDrawableEnd=0x7f010008;
	public static final int ptrDrawableStart=0x7f010007;
	public static final int ptrDrawableTop=0x7f010011;
	public static final int ptrHeaderBackground=0x7f010001;
	public static final int ptrHeaderSubTextColor=0x7f010003;
	public static final int ptrHeaderTextAppearance=0x7f01000a;
	public static final int ptrHeaderTextColor=0x7f010002;
	public static final int ptrListViewExtrasEnabled=0x7f01000e;
	public static final int ptrMode=0x7f010004;
	public static final int ptrOverScroll=0x7f010009;
	public static final int ptrRefreshableViewBackground=0x7f010000;
	public static final int ptrRotateDrawableWhilePulling=0x7f01000f;
	public static final int ptrScrollingWhileRefreshingEnabled=0x7f01000d;
	public static final int ptrShowIndicator=0x7f010005;
	public static final int ptrSubHeaderTextAppearance=0x7f01000b;
	public static final int textColor=0x7f010015;
	public static final int textSize=0x7f010016;
}
