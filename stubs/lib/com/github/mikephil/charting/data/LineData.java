// Stand-in for MPAndroidChart's chart data (com.github.mikephil.charting.data): the series that a
// line chart shows.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineData {

    private final List<b.c.a.a.f.b.e> dataSets;

    public LineData(List<b.c.a.a.f.b.e> dataSets) {
        this.dataSets = dataSets;
    }

    public List<b.c.a.a.f.b.e> getDataSets() {
        return dataSets;
    }
}
