/*
 * Stand-in for the GDT ad network (com.qq.e), written from its callers in this project; not the
 * network's code. Download confirmation policy: the stand-in has no downloads, so it only names it.
 */
package com.qq.e.ads.cfg;

public enum DownAPPConfirmPolicy {
    Default
}
