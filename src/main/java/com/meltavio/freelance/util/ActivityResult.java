/*
 * Lets an object hand out a receiver that ActivityResultProvider forwards activity results to.
 */
package com.meltavio.freelance.util;

import android.content.Intent;

public interface ActivityResult {
	public interface OnResultReceive{
		public void onActivityResult(int requestCode, int resultCode, Intent data);
	}
	
	public OnResultReceive getOnResultReceive();
}
