/*
 * Generic observer contract in which add, remove and update each take one value of type T.
 */
package com.beltenor.engine.observer;

import kotlin.Metadata;

@Metadata
public interface Observer<T> {
    void add(T t);

    void remove(T t);

    void update(T t);
}
