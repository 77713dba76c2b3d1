// Stand-in for the AMap search SDK (com.amap.api.services; needs network and a key):
// a suggested city (none is ever suggested here).
package com.amap.api.services.core;

public class SuggestionCity {
}
