// Stand-in for the Facebook Audience Network ad (an ad service, not rebuilt here).
package com.facebook.ads;

public class a_2 {
}
