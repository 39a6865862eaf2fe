/*
 * Fans activity results out to receivers gathered by initResult from objects that implement
 * ActivityResult. Each receiver is held only through a WeakReference, so registering it does not
 * keep it alive. onActivityResult passes each result to every receiver that has not yet been
 * collected.
 */
package com.meltavio.freelance.util;

import android.content.Intent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ActivityResultProvider{
	/**
	 * Entries are never removed, so cleared references stay in the list and are skipped on each
	 * pass.
	 */
	private ArrayList<WeakReference<ActivityResult.OnResultReceive>> receives = new ArrayList<WeakReference<ActivityResult.OnResultReceive>>();
        
        public void initResult(Object object){
        	if(object != null && object instanceof ActivityResult){
        	   ActivityResult activityResult = (ActivityResult) object;
        	   ActivityResult.OnResultReceive receive = activityResult.getOnResultReceive();
        	   if(receive != null){
        		   // Nothing checks for duplicates, so registering the same object twice delivers
        		   // each result to it twice.
        		   addReceive(receive);
        	   }
        	}
        }
        
	private void addReceive(ActivityResult.OnResultReceive receive){
		receives.add(new WeakReference<ActivityResult.OnResultReceive>(receive));
	}
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		for(WeakReference<ActivityResult.OnResultReceive> reference : receives){
			ActivityResult.OnResultReceive receive = reference.get();
			if(receive != null){
				receive.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
}
