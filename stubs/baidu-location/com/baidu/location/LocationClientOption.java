// Stand-in for Baidu LocSDK's LocationClientOption: whether a fix carries its address.
package com.baidu.location;

public class LocationClientOption {
    boolean needAddress;

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }
}
