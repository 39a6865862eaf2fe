package com.meltavio.widget.face;

import java.util.List;

/**
 * 功能：快速定位工具, 按索引列表定位
 */
public interface LocationTool {

    void initSource(List<String> source);

    void setOnLocationChangeListener(OnLocationChangeListener l);

    interface OnLocationChangeListener {
        /**
         * The touched entry changed to location.
         */
        void locationChanged(String location);

        /**
         * The touch ended.
         */
        void locationClear();
    }
}
