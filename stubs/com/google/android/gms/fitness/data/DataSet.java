/*
 * Stand-in for Google Fit's DataSet (play-services-fitness), which no registry serves: one value
 * of a data type over a time span.
 */
package com.google.android.gms.fitness.data;

import java.util.concurrent.TimeUnit;

public final class DataSet {
    private final DataType dataType;
    private final long startMillis;
    private final long endMillis;
    private final float value;

    private DataSet(DataType dataType, long startMillis, long endMillis, float value) {
        this.dataType = dataType;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        this.value = value;
    }

    /**
     * Google Fit builds a DataSet from a DataSource and fills it with data points; this stub takes
     * a DataType and one float directly.
     */
    public static DataSet create(DataType dataType, long start, long end, TimeUnit unit, float value) {
        return new DataSet(dataType, unit.toMillis(start), unit.toMillis(end), value);
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(endMillis, TimeUnit.MILLISECONDS);
    }

    public float getValue() {
        return value;
    }
}
