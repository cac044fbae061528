// Stand-in for Facebook Audience Network's Ad (written for this app).
package com.facebook.ads;

public interface Ad {
}
