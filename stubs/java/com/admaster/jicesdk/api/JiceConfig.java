// Stand-in for the AdMaster Jice SDK's configuration: holds nothing.
package com.admaster.jicesdk.api;

public class JiceConfig {
}
