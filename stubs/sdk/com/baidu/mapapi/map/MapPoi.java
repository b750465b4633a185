// Stand-in for the Baidu map SDK's MapPoi: a named place tapped on the map. The stand-in map shows
// no places, so it never makes one.
package com.baidu.mapapi.map;

public class MapPoi {
}
