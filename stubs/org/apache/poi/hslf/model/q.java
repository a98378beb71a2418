// Stand-in for the absent POI fork's sheet org.apache.poi.hslf.model.q (Apache POI's HSLFSheet),
// the superclass of the slide stand-in s.
package org.apache.poi.hslf.model;

public abstract class q {
}
