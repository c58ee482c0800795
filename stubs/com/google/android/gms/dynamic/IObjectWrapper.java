package com.google.android.gms.dynamic;

/**
 * Stand-in for the ad service: serves no ad. An object handed across the ad service's process
 * boundary.
 */
public interface IObjectWrapper {
}
