package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK: an ad handed to the listener.
 */
public interface Ad {
}
