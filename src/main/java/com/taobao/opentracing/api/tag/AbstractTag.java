package com.taobao.opentracing.api.tag;

/**
 * An abstract base class for all tags
 *
 * @param <Input> the input type for this tag
 */
public abstract class AbstractTag<Input> implements Tag<Input> {
    /**
     * Key under which subclasses record the value; may be null, as ListTag shows.
     */
    protected final String key;

    public AbstractTag(String key) {
        this.key = key;
    }

}
