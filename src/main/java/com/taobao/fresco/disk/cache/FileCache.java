/*
 * Defines a CacheKey-based file cache: insert writes through a WriterCallback, and get returns a
 * BinaryResource.
 */
package com.taobao.fresco.disk.cache;

import com.taobao.fresco.disk.common.BinaryResource;
import com.taobao.fresco.disk.common.WriterCallback;

import java.io.IOException;

public interface FileCache {

  boolean isEnabled();

  BinaryResource insert(CacheKey key,
      WriterCallback writer) throws IOException;

  BinaryResource get(CacheKey key);

}
