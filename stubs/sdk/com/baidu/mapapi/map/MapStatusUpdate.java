// Stand-in for the Baidu map SDK's MapStatusUpdate: a change of centre and/or zoom (a null target
// or a NaN zoom leaves that part as it is).
package com.baidu.mapapi.map;

public class MapStatusUpdate {
    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
