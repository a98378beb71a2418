package org.apache.poi.b.a.a;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quaviza.drawing.LineStyle;
import com.quaviza.drawing.SolidPainter;
import com.quaviza.model.Categories;
import com.quaviza.model.ChartData;
import com.quaviza.model.Series;
import com.quaviza.model.SeriesList;
import com.quaviza.model.ValueAxis;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import org.apache.poi.hslf.model.o;

/**
* Data and object storage wrapper is designed to manage shapes datas and points objects, for shapes rendering.
*/
public class d
{
	private java.util.ArrayList keys = new java.util.ArrayList();
	private java.util.Map seriesById = new java.util.TreeMap();
	private java.util.ArrayList allSeries = new java.util.ArrayList();
	private Categories categories = new Categories();
	private ChartData lastData;

	public LineStyle xAxisStyle = null;
	public LineStyle yAxisStyle = null;


	/**
	* Calculates approximation of bitmap size according to the desired display size and renders thumbnail in memory.
	* If either requested size is -1, the bitmap is decoded mutable at full size.
	*/
	public static Bitmap decodeSampled(InputStream is, int reqWidth, int reqHeight)
	{
		Bitmap brt = null;
		BitmapFactory.Options options = new BitmapFactory.Options();

		// First decode with inJustDecodeBounds=true to check dimensions
		options.inJustDecodeBounds = true;
		// This first pass only reads the image bounds and allocates no pixels, but it consumes the
		// stream, which is why the stream is rewound below.
		BitmapFactory.decodeStream(is, null, options);
		// A failed bounds decode leaves outWidth and outHeight at -1, so the method returns null
		// without a second decode.
		if (options.outWidth >= 0 && options.outHeight >= 0)
		{

			// Calculate inSampleSize
			if(reqWidth == -1 || reqHeight == -1)	// no dimensions set
			{
				// With no requested size, inSampleSize stays at its default, so the bitmap is
				// decoded at full resolution and can be edited.
				options.inMutable = true;
			}
			else
			{
				options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);
			}

			// Decode bitmap with inSampleSize set
			options.inJustDecodeBounds = false;
			// The stream must already be marked before this method is called. If reset throws, the
			// error is only printed and the second decode reads on from wherever the first one
			// stopped.
			try { is.reset(); } catch( IOException e ) { e.printStackTrace(); }
			brt = BitmapFactory.decodeStream(is, null, options);
		}

		return brt;
	}

	/**
	* Calculates approximation of bitmap size in compare with the desired display size.
	*/
	private static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
	{
		int sample = 1;
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		// Calculate ratios of height and width to requested height and width
		if (height > reqHeight || width > reqWidth)
		{
			// The starting factor divides the shorter side by its requested size. If that side
			// already fits, this gives 0, and the loop below raises it to 1 because dividing by
			// zero gives infinity.
			if (width > height)
				sample =  (int) Math.floor( (float)height / reqHeight);
			else
				sample =  (int) Math.floor( (float)width / reqWidth);

			float origDim = width * height;
			float newDim	= (reqHeight * reqWidth) << 1;	// use 2 times bigger size
			// Raises the factor until the decoded area is no more than twice the requested area,
			// and stops at 101 at most. For example, 4000x3000 at 800x600 starts at 5, and
			// 12000000/25 = 480000 is not above 960000, so 5 stays.
			while( origDim / (sample * sample) > newDim && sample <= 100 )
				sample++;
		}
		// Factors of 1 or 2 on images under 700 pixels on both sides are dropped back to 1.
		if( sample < 3 && height < 700 && width < 700 ) sample = 1;		// small images are decoded at full resolution

		return sample;
	}


	/**
	* Static table data.
	*/
	public Categories getCategories()
	{
			return categories;
	}

	/**
	* Stores the object with unic name. If object already exists under such name, its data-area updated.
	* @param id unic name (id) of object. Ex.: name of the record, unic name of graph.
	*/
	@SuppressWarnings("unchecked")
	public void put(String id, ChartData document)
	{
		// Ids are kept in keys in the order they were first stored. The map seriesById returns its values in
		// id order. An id that is stored again keeps its place and has its data replaced.
		SeriesList e = (SeriesList) seriesById.get(id);
		if (e == null)
		{
			e = new SeriesList();
		}
		e.add(document);
		// The chart data stored last decides the chart type used by getLegendEntries() and getSingleSeriesCaption().
		this.lastData = document;
		seriesById.put(id, e);
		if (!keys.contains(id))
			keys.add(id);
	}

	@SuppressWarnings("unchecked")
	public SeriesList getSeriesList(String id)
	{
		return (SeriesList) seriesById.get(id);
	}

	/**
	 * Provides count of keys stored in the cache.
	 * @return count of keys stored
	 */
	public int getKeyCount()
	{
		return keys != null ? keys.size() : 0;
	}

	/**
	 * Returns null for an index outside the stored ids.
	 */
	public String getKeyAt(int ordinal)
	{
		try {
			return (String) keys.get(ordinal);
		}
		catch (IndexOutOfBoundsException e){
			return null;
		}
		catch (NullPointerException e){
			return null;
		}
	}

	public int getType(String keyName)
	{
		try {
			// Returns -1 when nothing is stored under the name; a null name also ends here,
			// because the TreeMap rejects null keys.
			return getSeriesList(keyName).getType();
		}
		catch (IndexOutOfBoundsException e){
			return -1;
		}
		catch (NullPointerException e){
			return -1;
		}
	}

	public ValueAxis getAxis(int keyNumber)
	{
		try {
			// A bad index yields a null id, and looking up that null id ends in the null return.
			return getSeriesList(getKeyAt(keyNumber)).getAxis();
		}
		catch (IndexOutOfBoundsException e){
			return null;
		}
		catch (NullPointerException e){
			return null;
		}
	}

	public ValueAxis getAxis(String keyName)
	{
		try {
			return getSeriesList(keyName).getAxis();
		}
		catch (IndexOutOfBoundsException e){
			return null;
		}
		catch (NullPointerException e){
			return null;
		}
	}

	public ValueAxis getSecondAxis(String keyName)
	{
		try {
			return getSeriesList(keyName).getSecondAxis();
		}
		catch (IndexOutOfBoundsException e){
			return null;
		}
		catch (NullPointerException e){
			return null;
		}
	}


	public boolean needsAxis()
	{
		boolean isModified = false;
		for (Iterator it = seriesById.values().iterator(); it.hasNext(); )
			isModified |= ((SeriesList)it.next()).needsAxis();
		return isModified;
	}

	/**
	 * Series are appended to allSeries in id order. If a list yields null series, collecting stops at that
	 * list without an error, while the table load and preparation still run.
	 */
	public void prepare()
	{
		// data access preparation
		try {
			// collect series and cluster them in one list for further access
			for (Iterator it = seriesById.values().iterator(); it.hasNext(); )
				allSeries.addAll( ((SeriesList)it.next()).getAllSeries());
		}
		catch (NullPointerException npe) { }

		categories.load(seriesById.values());

		// prepare series for rendering, calculate values aggregations
		for (Iterator it = seriesById.values().iterator(); it.hasNext(); )
			((SeriesList)it.next()).computeRanges();
	}

	/**
	 * Get a collection of shape datas.
	 * @return ArrayList of shapes
	 */
	public java.util.ArrayList getLegendEntries()
	{
		// data access preparation
		try {

			java.util.ArrayList result = new java.util.ArrayList();
			Series s;

			// Before any chart data has been stored, lastData is null, and the method returns null.
			int chartType = lastData.getChartType();

			// single-series chart types: one shape per table value
			if (chartType == 10 || chartType == 6 || chartType == 9 || chartType == 16)
			{
				o sh;
				for (int j = 0; j < this.categories.nameCount(); j++)
				{
					sh = new o();	// add new shape
					// For these chart types, every shape takes its fill from the first series, one
					// shape per table value.
					s = (Series) this.allSeries.get(0);	// the only serie in the collection

					sh.order = j;
					sh.fill = s.getPointFill(j);
					sh.caption = this.categories.nameAt(j);
					// Shapes of single-series types always get type 1.
					sh.type = 1;

					result.add(sh);
				}
			}
			else
			{
				for (int i = 0; i < allSeries.size(); i++)
				{
						o sh = new o();	// add new shape

						s = (Series) this.allSeries.get(i);

						sh.order = s.getOrder();
						if (chartType == 12)
						{
								// The data label's fill and style are used only when that fill is
								// a SolidPainter; otherwise the point fill and first point style
								// are used.
								if (s.getDataLabel() != null && s.getDataLabel().fill != null && (s.getDataLabel().fill instanceof SolidPainter))
								{
									sh.fill =  s.getDataLabel().fill;
									sh.outline = s.getDataLabel().style;
								}
								else
								{
									sh.fill = s.getPointFill(sh.order);
									sh.outline = s.getPointStyle(0);
								}
						}
						else
						{
								sh.order = s.getOrder();
								sh.fill = s.getPointFill(sh.order);
						}

						// Other chart types get the first point style here.
						if (sh.outline == null)
								sh.outline =  s.getPointStyle(0);
						sh.caption = s.getCaption();	// we store name inside shape
						// The type field carries the series precision.
						sh.type = s.getPrecision();

						result.add(sh);
				}
			}
			return result;
		}
		catch (NullPointerException npe) { return null; }
	}

	public String getSingleSeriesCaption()
	{
			try {
					int chartType = lastData.getChartType();
					// A caption is returned only for the single-series chart types; every other
					// type gives null.
					if (chartType == 10 || chartType == 6 || chartType == 9 || chartType == 16)
						return ((Series)this.allSeries.get(0)).getCaption();      // the only serie in the collection
			}
			catch (NullPointerException npe){ }

			return null;
	}
}
