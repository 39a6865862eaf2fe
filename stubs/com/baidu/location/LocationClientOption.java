// Stand-in for the Baidu location SDK (not served by any registry): the options of a LocationClient.
// GPS and the coordinate type only matter for coordinates, which this stand-in does not report.
package com.baidu.location;

public class LocationClientOption {
    int scanSpan;
    String addrType;

    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    /** Below 1000 ms the client locates once per start. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    /** "all" puts the address (province, city, district) into each location. */
    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }
}
