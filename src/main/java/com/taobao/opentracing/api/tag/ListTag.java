package com.taobao.opentracing.api.tag;

import java.util.List;

/**
 * A tag with a List value
 */
public class ListTag extends AbstractTag<List<?>> {

    /**
     * Protected, and passes a null key up to AbstractTag.
     */
    protected ListTag() {
        super(null);
    }
}
