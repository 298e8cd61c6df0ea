// Stand-in for the games service's metrics (ru.pelraro.mrgservice): logs each metric it is sent.
package ru.pelraro.mrgservice;

import android.util.Log;

public class MRGSMetrics {
    public static void addMetric(int metricId, int value, int level, int objectId) {
        Log.d("MRGSMetrics", "addMetric(" + metricId + ", " + value + ", " + level + ", " + objectId + ")");
    }
}
