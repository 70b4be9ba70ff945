package com.valrotra.bushchat.cache;

/**
 * Description of one cached DTS as listed by {@link DTSCache#list()}.
 */
public interface DTSCacheInfo {
}
