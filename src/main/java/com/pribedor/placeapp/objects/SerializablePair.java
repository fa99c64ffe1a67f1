/*
 * Holds two Serializable values, fixed at construction, so that serializing the pair also
 * serializes both values.
 */
package com.pribedor.placeapp.objects;

import java.io.Serializable;

/**
 * A pair like android.util.Pair that can travel in an Intent with the object holding it.
 */
public class SerializablePair implements Serializable {
    /**
     * Either value may be null; the constructor does no check.
     */
    public final Serializable first;
    public final Serializable second;

    public SerializablePair(Serializable first, Serializable second) {
        this.first = first;
        this.second = second;
    }
}
