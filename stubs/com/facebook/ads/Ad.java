// Stand-in for the Facebook Audience Network SDK's Ad: an empty marker interface.
package com.facebook.ads;

public interface Ad {
}
