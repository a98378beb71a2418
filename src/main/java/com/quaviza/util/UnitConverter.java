package com.quaviza.util;

/**
 * Converts lengths of the diagram layout definitions, which are given in millimetres, into EMU, the
 * unit of every shape transform.
 */
public final class UnitConverter
{
	/** EMU in one millimetre */
	private static final double EMU_PER_MM = 36000.0;

	/** millimetres to EMU; 2.5 mm gives 90000 */
	public static double convert(float mm)
	{
		return mm * EMU_PER_MM;
	}
}
