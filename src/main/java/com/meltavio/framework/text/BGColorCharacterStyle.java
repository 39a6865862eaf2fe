package com.meltavio.framework.text;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

/**
 * Draws a light translucent background behind the text it covers.
 */
public class BGColorCharacterStyle extends CharacterStyle {
    private static final int BG_COLOR = 0x33FFFFFF;

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.bgColor = BG_COLOR;
    }
}
