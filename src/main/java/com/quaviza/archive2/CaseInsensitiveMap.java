/*
 * Maps entry names to ZipEntryInfo values in insertion order, lower-casing each key in put and
 * get, so "Docs/A.TXT" and "docs/a.txt" reach one entry; other key or value types fail the casts.
 */
package com.quaviza.archive2;

import java.util.LinkedHashMap;

final class CaseInsensitiveMap extends LinkedHashMap {
    private ZipFile owner;

    CaseInsensitiveMap(ZipFile zipfile)
    {
        super();
        owner = zipfile;
    }

    public final Object put(Object obj, Object obj1)
    {
        String s = (String)obj;
        ZipEntryInfo zipFileEntry = (ZipEntryInfo)obj1;
        return (ZipEntryInfo)super.put(s.toLowerCase(), zipFileEntry);
    }

    public final Object get(Object obj)
    {
        return (ZipEntryInfo)super.get(((String)obj).toLowerCase());
    }
}
