// Stand-in for the AppBrain ad SDK, which no registry serves here: no ad is ever served.
package com.appbrain;

public enum AdId {
    HOME_SCREEN
}
