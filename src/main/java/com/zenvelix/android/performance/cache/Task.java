/*
 * Immutable value object holding a task's id, title and description, all set once in the
 * constructor.
 */
package com.zenvelix.android.performance.cache;

public final class Task {

    private final String id;
    private final String description;
    private final String title;

    /**
     * Arguments arrive as title, description, id, which is not the field order.
     */
    public Task(String title, String description, String id) {
        this.id = id;
        this.title = title;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
