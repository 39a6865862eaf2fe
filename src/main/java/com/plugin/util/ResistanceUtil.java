/*
 * Damps drag distances for pull-style scrolling. Offsets up to the header height pass through
 * unchanged. Beyond it the result grows as the square root of height times raw distance.
 * resetOffset inverts that curve, so an already-damped offset is turned back into raw distance,
 * the new scroll is added, and the total is damped again. init sets the shared height from dp.
 */
package com.plugin.util;

import android.content.Context;
import android.content.res.Resources;

public class ResistanceUtil {
	public final static int HANDER=1;
	public final static int FOOTER=2;
	public final static int OFFSET_TOP=3;
	public final static int RESET=0;
	
	protected static int mHeaderHeight=100;
	protected static int mFooterHeight=100;
	private static final float density = Resources.getSystem().getDisplayMetrics().density;;
	
	public static  void init(Context context,int height){
		// Converts dp to px with rounding, e.g. 50 dp at density 2.0 gives 100 px.
		mHeaderHeight=mFooterHeight=(int)(height*density+0.5f);
	}
	
	protected static int resetOffset(int offset){
		int d=mHeaderHeight;
		int off=Math.abs(offset);
		if(off>d){
			int f=offset<0?-1:1;
			// Inverse of the damping: with height 100, a shown offset of 200 becomes 200²/100 =
			// 400 raw.
			offset=(int) (f*Math.round(Math.pow(off, 2)/d));
		}
		return offset;
	}
	
	protected static int calHanderResistance(int scroll){
		int off=Math.abs(scroll);
		int d=mHeaderHeight;
		
		if(off>d){
			int target_top=off*d;
			int f=scroll<0?-1:1;
			// With height 100, a raw 400 becomes sqrt(400*100) = 200; the sign is kept.
			scroll=(int) (f*Math.round(Math.sqrt(target_top)));
		}
		
		return scroll;
	}
	
	
	/**
	 * HANDER damps only negative scrolls, while FOOTER and OFFSET_TOP damp only positive ones.
	 * Other scrolls are added directly, and an unknown state returns 0.
	 */
	public static int calResistance(int old,int state,int srcoll){
		int change=0;
		
		switch (state) {
		case HANDER:
			if(srcoll<0){
				int reset_old=resetOffset(old);
				change=calHanderResistance(reset_old+srcoll);
			}else{
				change=old+srcoll;
			}
			break;
		case FOOTER:
			if(srcoll>0){
				int reset_old=resetOffset(old);
				change=calHanderResistance(reset_old+srcoll);
			}else{
				change=old+srcoll;
			}
			break;
		case OFFSET_TOP:
			if(srcoll>0){
				int reset_old=resetOffset(old);
				change=calHanderResistance(reset_old+srcoll);
			}else{
				change=old+srcoll;
			}
			break;
		default:
			break;
		}
		
		return change;
	}
}
