// Stand-in for the location SDK's listener interface (name as the callers use it): a(fix) is
// called with each new fix.
package com.baidu.location;

public interface d {

    void a(BDLocation location);
}
