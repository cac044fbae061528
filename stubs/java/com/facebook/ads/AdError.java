// Stand-in for Facebook Audience Network's AdError (written for this app).
package com.facebook.ads;

public class AdError {
}
