package com.quaviza.chart;

/**
 * Represents a legend view for a series chart.
 */
public final class LegendView extends com.quaviza.layout.LinearViewGroup
{
	public LegendView(org.apache.poi.hslf.picture.PictureRenderer sheet)
	{
		this.sheet = sheet;
	}

	/**
	 * Adds nothing when there is no sheet, when isChanged() is false, or when getPosition() is 0.
	 */
	public void buildLegend()
	{
		if(sheet == null)
		{
			return;
		}
		if(!sheet.isChanged())
		{
			return;
		}
		if(sheet.getPosition() == 0)
		{
			return;
		}
		// positions 4, 1 and 5 stack the entries vertically
		if(sheet.getPosition() == 4 ||
			sheet.getPosition() == 1 ||
			sheet.getPosition() == 5)
		{
			setOrientation(1);
		}
		else
		{
			setOrientation(0);
		}
		// When getLayoutBounds() is null, the entries are centred between two spacers. Both spacers share one
		// params object, so both get weight 1.0.
		boolean flag = (sheet.getLayoutBounds() == null);
		com.quaviza.layout.LinearLayoutParams params =
			new com.quaviza.layout.LinearLayoutParams(-1, -1);
		if(flag)
		{
			com.quaviza.layout.BaseView spacer = new com.quaviza.layout.BaseView();
			params.weight = 1.0f;
			spacer.setLayoutParams(params);
			addView(spacer);
		}

		// One label view per entry index, from 0 to getEntryCount() - 1.
		int nPictureCount = sheet.getEntryCount();
		for(int i = 0; i < nPictureCount; i++)
		{
			DataLabelView label = new DataLabelView(sheet);
			label.setIndex(i);
			label.setLayoutParams(
				new com.quaviza.layout.LinearLayoutParams(-2, -2));
			addView(label);
		}
		if(flag)
		{
			com.quaviza.layout.BaseView spacer = new com.quaviza.layout.BaseView();
			spacer.setLayoutParams(params);
			addView(spacer);
		}
	}

	private org.apache.poi.hslf.picture.PictureRenderer sheet = null;
}
