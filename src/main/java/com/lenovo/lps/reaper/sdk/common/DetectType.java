package com.lenovo.lps.reaper.sdk.common;

/** What a network detect event checks: a domain (ping and lookup) or an HTTP url (latency). */
public enum DetectType {
    Domain, Http
}
