/*
 * Mutable holder for one step number and an x and y coordinate. All three are 0 until set, and
 * toString prints them in step, x, y order.
 */
package com.beltenor.engine.entity;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

@Metadata
public final class StepData {
    private int step;
    private int x;
    private int y;

    @Override
    @NotNull
    public String toString() {
        return "StepData(step=" + this.step + ", x=" + this.x + ", y=" + this.y + ')';
    }

    public final int getStep() {
        return this.step;
    }

    public final int getX() {
        return this.x;
    }

    public final int getY() {
        return this.y;
    }

    public final void setStep(int step) {
        this.step = step;
    }

    public final void setX(int x) {
        this.x = x;
    }

    public final void setY(int y) {
        this.y = y;
    }
}
