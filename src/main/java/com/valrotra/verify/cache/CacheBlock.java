/*
 * Gives out a cached page for a source object and releases its cache.
 */
package com.valrotra.verify.cache;

import com.valrotra.jCComponents.util.book.Page;

public interface CacheBlock<I> {
    public Page<I> getCachedPage(int memoryThresholdRatio, int pageSize, int vosageSizeRatio, String fsLocation, Object source);
    public void releaseCache(Object source);
}
