// Stand-in for Baidu LocSDK's BDAbstractLocationListener: the abstract form of BDLocationListener.
package com.baidu.location;

public abstract class BDAbstractLocationListener implements BDLocationListener {
}
