package com.chinamobile.mcloud.api.base;

/**
 * The part of the SDK an McloudSdkListener event concerns. The SDK raises no such events, so no
 * kind is defined.
 */
public enum McloudSdkType {
}
