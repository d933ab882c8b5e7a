// Stand-in for Baidu LocSDK's BDLocationListener: receives a location fix.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
