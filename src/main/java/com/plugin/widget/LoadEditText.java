/*
 * Edit text that shows loading state in its right compound drawable slot. start installs a given
 * drawable there and runs it if it is animated. stop puts back the right drawable captured at
 * construction as the "ok" icon. pause, or setting an error, clears the slot. Each transition
 * first stops any AnimationDrawable on the right and leaves the left, top and bottom drawables as
 * they were.
 */
package com.plugin.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class LoadEditText extends AppCompatEditText{

	private boolean loading=false;
	private Drawable drawableOk;
	private Drawable drawableLoading;
	
	public LoadEditText(Context context) {
		super(context);
		init();
	}
	
	public LoadEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public LoadEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public void init(){
		// Captures the right drawable from XML before pause clears the slot. Bounds are set here
		// because setCompoundDrawables draws with the drawable's existing bounds.
		drawableOk=getCompoundDrawables()[2];
		if(drawableOk!=null)
			drawableOk.setBounds(0, 0, drawableOk.getIntrinsicWidth(), drawableOk.getIntrinsicHeight());
		pause();
	}
	
	public void start(Drawable drawable){
		loading=true;
		drawableLoading=drawable;
		Drawable mDrawableLeft=getCompoundDrawables()[0];
		Drawable mDrawableTop=getCompoundDrawables()[1];
		Drawable mDrawableRight=getCompoundDrawables()[2];
		Drawable mDrawableBottom=getCompoundDrawables()[3];
		if(mDrawableRight!=null&&mDrawableRight instanceof AnimationDrawable){
			AnimationDrawable animationDrawable=(AnimationDrawable) mDrawableRight;
			animationDrawable.stop();
		}
		// The loading drawable is installed without setting bounds, so the caller must give it
		// bounds for it to show at a size.
		setCompoundDrawables(mDrawableLeft, mDrawableTop, drawableLoading, mDrawableBottom);
		if(drawableLoading!=null&&drawableLoading instanceof AnimationDrawable){
			AnimationDrawable animationDrawable=(AnimationDrawable) drawableLoading;
			animationDrawable.start();
		}
	}
	
	public void pause(){
		Drawable mDrawableLeft=getCompoundDrawables()[0];
		Drawable mDrawableTop=getCompoundDrawables()[1];
		Drawable mDrawableRight=getCompoundDrawables()[2];
		Drawable mDrawableBottom=getCompoundDrawables()[3];
		if(mDrawableRight!=null&&mDrawableRight instanceof AnimationDrawable){
			AnimationDrawable animationDrawable=(AnimationDrawable) mDrawableRight;
			animationDrawable.stop();
		}
		setCompoundDrawables(mDrawableLeft, mDrawableTop, null, mDrawableBottom);
	}
	
	public void stop(){
		stop(false);
	}
	
	@Override
	public void setError(CharSequence error, Drawable icon) {
		// A non-null error ends loading with an empty right slot before the framework shows its
		// error. A null error, which clears it, leaves the drawables alone.
		if(error!=null)
			stop(true);
		super.setError(error, icon);
	}
	
	private void stop(boolean error){
		loading=false;
		Drawable mDrawableLeft=getCompoundDrawables()[0];
		Drawable mDrawableTop=getCompoundDrawables()[1];
		Drawable mDrawableRight=getCompoundDrawables()[2];
		Drawable mDrawableBottom=getCompoundDrawables()[3];
		if(mDrawableRight!=null&&mDrawableRight instanceof AnimationDrawable){
			AnimationDrawable animationDrawable=(AnimationDrawable) mDrawableRight;
			animationDrawable.stop();
		}
		// An error leaves the slot empty. Otherwise the ok drawable is restored, which is null
		// when none came from XML.
		if(error){
			setCompoundDrawables(mDrawableLeft, mDrawableTop, null, mDrawableBottom);
		}else{
			setCompoundDrawables(mDrawableLeft, mDrawableTop, drawableOk, mDrawableBottom);
		}
	}
	
	
}
