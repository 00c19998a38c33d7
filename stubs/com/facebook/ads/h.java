// Stand-in for the Facebook Audience Network ad listener (an ad service, not rebuilt here).
package com.facebook.ads;

public interface h {
    void a(a_2 ad);

    void a(a_2 ad, c adError);

    void b(a_2 ad);

    void c(a_2 ad);

    void d(a_2 ad);

    void e(a_2 ad);
}
