// Stand-in (not served by any registry) for the state object internal/ap.java works on, written
// from its use: the 163 int words it reads and writes.
package com.google.android.gms.internal;

final class ab {
    int A, B, C, D, E, F, H, I, J, K, L, M, N, O, P, Q, R, S, T, V, W, X, Y, Z, a, aA, aD, aE, aF, aG;
    int aH, aI, aJ, aK, aL, aM, aN, aO, aP, aQ, aR, aS, aT, aU, aV, aW, aX, aY, aa, ab, ad, ae;
    int af, ag, ai, al, am, an, ao, ap, aq, ar, as, at, au, av, aw, ay, b, bA, bB, bC, bD, bE;
    int bF, bG, bH, bI, bJ, bK, bL, bM, bN, bO, bQ, bR, bS, bT, bU, bV, bX, bY, bZ, ba, bb, be;
    int bf, bg, bh, bi, bj, bk, bl, bn, bo, bp, br, bs, bt, bu, bv, bw, bx, by, c, cA, cB, cC;
    int cD, cE, cF, ca, cb, cc, ce, cf, cg, ch, ci, cj, ck, cl, cm, cp, cq, cr, cs, ct, cu, cv;
    int cw, cx, cy, cz, d, e, f, g, h, i, k, l, m, n, o, p, r, s, t, u, v, x, y;
}
