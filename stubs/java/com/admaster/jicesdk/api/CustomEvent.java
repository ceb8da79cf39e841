// Stand-in for the AdMaster Jice SDK's custom conversion event codes.
package com.admaster.jicesdk.api;

public enum CustomEvent {
    ADCUSTOM2,
    ADCUSTOM3
}
