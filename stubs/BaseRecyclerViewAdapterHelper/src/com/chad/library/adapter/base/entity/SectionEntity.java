/* Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served by a registry): only what the app calls. */
package com.chad.library.adapter.base.entity;

import java.io.Serializable;

/** A row that is either a header (with its title) or content (with its item t). */
public abstract class SectionEntity<T> implements Serializable {
    public boolean isHeader;
    public T t;
    public String header;

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
    }

    public SectionEntity(T t) {
        this.t = t;
    }
}
