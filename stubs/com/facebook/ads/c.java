// Stand-in for the Facebook Audience Network ad error (an ad service, not rebuilt here).
package com.facebook.ads;

public class c {
}
