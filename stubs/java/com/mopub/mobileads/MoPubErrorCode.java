/*
 * Stand-in for MoPub's MoPubErrorCode (the MoPub ad service is not served).
 */
package com.mopub.mobileads;

/**
 * Holds only NO_FILL, while MoPub's enum has many codes.
 */
public enum MoPubErrorCode {
    NO_FILL
}
