/*
 * Stand-in for the Baidu location SDK's BDLocationListener (com.baidu.location): the callback that
 * LocationClient calls on the main thread with each fix.
 */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
