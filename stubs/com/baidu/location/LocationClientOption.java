// Stand-in for the location SDK's request options (method names as the callers use them).
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        /** Network fixes only, the one mode the callers use. */
        Battery_Saving
    }

    boolean needAddress;
    int scanSpan;

    public void a(LocationMode mode) {
    }

    /** Whether each fix carries its address. */
    public void b(boolean needAddress) {
        this.needAddress = needAddress;
    }

    /** Coordinate type; fixes are given as Android reports them, whatever the type. */
    public void a(String coorType) {
    }

    /** GPS on or off; Battery_Saving uses network fixes either way. */
    public void a(boolean openGps) {
    }

    /** Milliseconds between fixes. */
    public void a(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
