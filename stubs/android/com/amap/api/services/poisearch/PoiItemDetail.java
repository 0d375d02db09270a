// Stand-in for the old AMap search SDK (the served versions no longer have this API): the details of
// one place, as its detail search reports them. The app only names the type; this stand-in has no
// detail search.
package com.amap.api.services.poisearch;

public class PoiItemDetail {
}
