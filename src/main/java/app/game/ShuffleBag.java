/*
 * Deals the numbers 0 to size-1 in random order without repeats. indices[0..remaining) is the
 * pool: next and nextType pick a random slot, fill it with the last pool entry and shrink the
 * pool. When one entry is left, it is returned and reset refills the pool at once. Values passed
 * to the varargs constructor are removed on every refill; for example, size 3 with 1 left out
 * gives a pool of 0 and 2, and each pair of calls yields both once.
 */
package app.game;

import java.util.Random;

import app.util.Config;

public final class ShuffleBag {
    public int[] leftOut;
    public boolean leavesOut;
    public Random random;
    public int size;
    public int[] indices;
    public int remaining;
    public int last;

    public final int[] getLeftOut() {
        // leftOut is null only after the size-only constructor, which leaves leavesOut false, so
        // reset never asks for it in that case.
        int[] values = this.leftOut;
        if (values == null) {
            Config.throwUninitializedPropertyAccess("leftOut");
            throw null;
        } else {
            return values;
        }
    }

    /**
     * With size 0 the pool is empty, and reading indices[0] throws ArrayIndexOutOfBoundsException.
     */
    public final int next() {
        if (this.remaining > 1) {
            int index = this.random.nextInt(this.remaining);
            this.last = this.indices[index];
            this.indices[index] = this.indices[--this.remaining];
        } else {
            this.last = this.indices[0];
            this.reset();
        }

        return this.last;
    }

    // Refills the pool; when the flag is set, the given values are left out of it.
    public final void reset() {
        int i = 0;

        for (this.remaining = this.size; i < this.size; ++i) {
            this.indices[i] = i;
        }

        if (this.leavesOut) {
            int[] values = this.getLeftOut();
            int count = values.length;

            // Each value is removed from the pool where it stands; a value outside 0..size-1 removes
            // nothing. Removal stops while one entry is left, so the pool is never emptied.
            for (int j = 0; j < count; ++j) {
                int value = values[j];
                if (this.remaining <= 1) {
                    return;
                }

                this.replaceCurrent(value);
            }
        }

    }

    public final int nextType() {
        if (this.remaining > 1) {
            int index = this.random.nextInt(this.remaining);
            this.last = this.indices[index];
            this.indices[index] = this.indices[--this.remaining];
        } else {
            this.last = this.indices[0];
            this.reset();
        }

        // Performs the same draw as next, shifted to the range 1 to size.
        return this.last + 1;
    }

    /**
     * Removes the first pool entry equal to value by moving the last entry into its place. An
     * absent value, or a pool of one entry, leaves the pool unchanged.
     */
    public final void replaceCurrent(int value) {
        int i = 0;

        for (int count = this.remaining; i < count; ++i) {
            if (this.indices[i] == value) {
                if (this.remaining > 1) {
                    this.indices[i] = this.indices[--this.remaining];
                }
                break;
            }
        }

    }

    public ShuffleBag(int size, int... values) {
        super();
        this.random = new Random();
        this.size = size;
        this.indices = new int[size];
        this.leavesOut = true;
        // leftOut is a copy, so later changes to the caller's array do not reach the bag.
        this.leftOut = new int[values.length];
        System.arraycopy(values, 0, this.getLeftOut(), 0, this.getLeftOut().length);
        this.reset();
    }

    public ShuffleBag(int size) {
        super();
        this.random = new Random();
        this.size = size;
        this.indices = new int[size];
        this.reset();
    }
}
