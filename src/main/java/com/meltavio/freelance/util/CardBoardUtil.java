/*
 * Sets Cardboard state 1 for code 1000 and 99 for any other code; a null view is ignored.
 */
package com.meltavio.freelance.util;

import com.plugin.widget.face.Cardboard;

public class CardBoardUtil {
	public static void setState(Cardboard view,int errCode){
		if(view != null){
			if(errCode == 1000){
			    view.setState(1);
			}else{
				view.setState(99);
			}
		}
	}
}
