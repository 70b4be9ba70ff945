package com.valrotra.bushchat.cache;

/**
 * Description of one cached DTS as listed by {@link DTSMemCache#list()}.
 */
public interface DTSCacheInfo {
}
