/*
 * Generates ids of the form seed_counter, for seed 7 giving 7_0 then 7_1. Both methods advance one
 * shared counter, so mixed calls still get distinct counter values.
 */
package com.quaviza.docx.writer;

public final class IdSequence
{
    String idText = "";
    private int counter = 0;
    private int seed = 0;

    public IdSequence(int seed)
    {
        this.seed = seed;
        counter = 0;
        idText = "";
    }

    public final int nextHashCode()
    {
        idText = String.format("%d_%d", seed, counter);
        counter += 1;
        return idText.hashCode();
    }

    public final String nextId()
    {
        idText = String.format("%d_%d", seed, counter);
        counter += 1;
        return idText;
    }
}
