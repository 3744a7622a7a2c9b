/*
 * Subject side of the observer pair: it registers and removes observers of the same T, and
 * notifyObservers takes no value of its own.
 */
package com.beltenor.engine.observer;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

@Metadata
public interface Subject<T> {
    void registerObserver(@NotNull Observer<T> observer);

    void removeObserver(@NotNull Observer<T> observer);

    void notifyObservers();
}
