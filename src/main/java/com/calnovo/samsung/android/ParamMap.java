package com.calnovo.samsung.android;

import java.util.HashMap;

/**
 * One widget row: the columns read from a content provider cursor, keyed by column name, plus
 * its "type" (excerpt, shopItem, maItem or issue).
 */
final class ParamMap extends HashMap<String, Object>
{
}
