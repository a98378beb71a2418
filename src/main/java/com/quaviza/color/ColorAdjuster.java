package com.quaviza.color;

import android.graphics.Color;

/**
 * Applies color transforms to a color held in RGB, linear RGB or HSL form.
 */
public final class ColorAdjuster {

	private static int LINEAR = 1;
	private static int HSL = 2;

	/**
	 * Linear channels are 100000 * (c/255)^gamma. For example, 128 becomes about 20500, and toRgb
	 * reverses it with gammaInverse.
	 */
	private static double gamma = 2.3f;
	private static double gammaInverse = 1f / gamma;

	private double red = -1;

	private double green = -1;

	private double blue = -1;

	private double alpha = -1;

	private double[] hsl = {0, 0, 0};

	/**
	 * 0 is RGB with channels 0-255, LINEAR is channels 0-100000, and HSL is hue in degrees with
	 * saturation and lightness in percent.
	 */
	private int mode;


	/**
	 * Creates an adjuster from an ARGB color.
	 *
	 *@param  rgb  ARGB color
	 */
	public ColorAdjuster(int rgb) {
		mode = 0;
		alpha = Color.alpha(rgb);
		red = Color.red(rgb);
		green = Color.green(rgb);
		blue = Color.blue(rgb);
	}


	/**
	 * Creates an adjuster from HSL values.
	 *
	 *@param  h  hue in 1/100000 degree
	 *@param  s  saturation in 1/1000 percent
	 *@param  l  lightness in 1/1000 percent
	 */
	public ColorAdjuster(int h, int s, int l) {
		mode = HSL;
		alpha = 255;
		// For example, h=12000000, s=50000 and l=25000 give 120 degrees, 50 percent and 25
		// percent.
		hsl[0] = (double) h / 100000;
		hsl[1] = (double) s / 1000;
		hsl[2] = (double) l / 1000;
	}


	/**
	 * Converts the current color to HSL (hue in degrees, saturation and lightness in percent).
	 */
	private void toHsl() {
		// Linear mode is first turned back into RGB, and the loop then runs again from mode 0. HSL
		// mode keeps its values untouched.
		while (true) {
			if (mode == 0) {
				mode = 2;
			}
			else if (mode == 1) {
				toRgb();
				continue;
			}
			else {
				break;
			}
			double r = (double) red / 255;
			double g = (double) green / 255;
			double b = (double) blue / 255;
			double min = Math.min(r, Math.min(g, b));
			double max = Math.max(r, Math.max(g, b));
			double h = 0;
			double s = 0;
			double l = (max + min) / 2;
			if (max == min) {
				h = s = 0;
			}
			else {
				double d = max - min;
				if (max == r) {
					// Adding 360 before the modulo keeps the hue in 0-360 when green is below
					// blue.
					h = (g - b) * 60 / d + 360;
					h = h % 360;
				}
				else if (max == g) {
					h = 60 * (b - r) / d + 120;
				}
				else if (max == b) {
					h = 60 * (r - g) / d + 240;
				}
				if (l <= 0.5) {
					s = d / (max + min);
				}
				else {
					s = d / (2 - max - min);
				}
			}
			hsl[0] = h;
			hsl[1] = s * 100;
			hsl[2] = l * 100;
			break;
		}
	}


	/**
	 * Converts the current color from HSL or linear RGB back to RGB.
	 */
	private void toRgb() {
		if (2 == mode) {
			mode = 0;
			double rf = 0;
			double gf = 0;
			double bf = 0;
			double h = hsl[0];
			double s = hsl[1];
			double l = hsl[2];
			h = h % 360;
			h = h / 360;
			s = s / 100;
			l = l / 100;
			double temp1;
			if (l < (double) 1 / 2) {
				temp1 = l * (s + 1);
			}
			else {
				temp1 = l + s - l * s;
			}
			double temp2 = 2 * l - temp1;
			rf = h + (double) 1 / 3;
			gf = h;
			bf = h - (double) 1 / 3;
			// Added or scaled saturation and lightness are not clamped, so channels are clamped to
			// 0-1 here before scaling to 0-255.
			rf = Math.max(0, hueToChannel(temp2, temp1, rf));
			gf = Math.max(0, hueToChannel(temp2, temp1, gf));
			bf = Math.max(0, hueToChannel(temp2, temp1, bf));
			rf = 255 * Math.min(rf, 1);
			gf = 255 * Math.min(gf, 1);
			bf = 255 * Math.min(bf, 1);
			red = rf;
			green = gf;
			blue = bf;
		}
		else if (1 == mode) {
			mode = 0;
			// Scaled linear channels can exceed 100000. For example, 100000 maps to 255, and
			// anything larger is capped at 255.
			red = Math.min(255, Math.pow(red / 100000, gammaInverse) * 255);
			green = Math.min(255, Math.pow(green / 100000, gammaInverse) * 255);
			blue = Math.min(255, Math.pow(blue / 100000, gammaInverse) * 255);
		}
	}


	/**
	 * Converts the current color to linear RGB, with channels scaled to 0-100000.
	 */
	private void toLinear() {
		// HSL is first turned into RGB, and the recursive call then takes the RGB branch.
		if (2 == mode) {
			toRgb();
			toLinear();
		}
		else if (mode == 0) {
			mode = LINEAR;
			red = 100000 * Math.pow((double) red / 255, gamma);
			green = 100000 * Math.pow((double) green / 255, gamma);
			blue = 100000 * Math.pow((double) blue / 255, gamma);
		}
	}


	/**
	 * Scales alpha by f / 100000, clamped to 0-255. -1 leaves it unchanged.
	 *
	 *@param  f  scale factor in 1/100000
	 */
	public final void scaleAlpha(int f) {
		if (f != -1) {
			// For example, f=50000 turns alpha 200 into 100.
			alpha = alpha * ((double) f / 100000);
			alpha = Math.min(255, Math.max(0, alpha));
		}
	}


	/**
	 * Scales the linear RGB channels by f / 100000. Alpha is not affected.
	 *
	 *@param  f  scale factor in 1/100000, -1 for none
	 */
	public final void scaleRgb(int f) {
		if (f == -1) {
			return;
		}
		// 100000 is the identity, so the color is left in its current form.
		if (f != 100000) {
			toLinear();
			float fact = (float) f / 100000;
			red = red * fact;
			green = green * fact;
			blue = blue * fact;
		}
	}


	/**
	 * Scales the distance of each linear RGB channel from full intensity by f / 100000.
	 *
	 *@param  f  scale factor in 1/100000, -1 for none
	 */
	public final void screenRgb(int f) {
		if (f == -1) {
			f = 100000;
		}
		if (f != 100000) {
			toLinear();
			float fact = (float) f / 100000;
			// For example, red 20000 with f=50000 gives 100000 - 80000 * 0.5 = 60000.
			red = 100000 - (100000 - red) * fact;
			green = 100000 - (100000 - green) * fact;
			blue = 100000 - (100000 - blue) * fact;
		}
	}



	/**
	 * Adds a/1000 percent of lightness, so 10000 adds 10. Both -1 and 0 change nothing, and no
	 * clamping happens until toRgb.
	 */
	public final void addLightness(int a) {
		if (a == -1) {
			a = 0;
		}
		if (a != 0) {
			toHsl();
			hsl[2] = (hsl[2] + (double) a / 1000);
		}
	}


	public final void scaleLightness(int f) {
		if (f == -1) {
			f = 100000;
		}
		if (f != 100000) {
			toHsl();
			hsl[2] = (hsl[2] * ((double) f / 100000));
		}
	}


	public final void addSaturation(int a) {
		if (a == -1) {
			a = 0;
		}
		if (a != 0) {
			toHsl();
			hsl[1] += (double) a / 1000;
		}
	}


	public final void scaleSaturation(int f) {
		if (f == -1) {
			f = 100000;
		}
		if (f != 100000) {
			toHsl();
			hsl[1] *= (double) f / 100000;
		}
	}


	/**
	 * Adds a/1000 degrees, so 60000 adds 60 degrees. The hue wraps only when converted back to
	 * RGB.
	 */
	public final void addHue(int a) {
		if (a == -1) {
			a = 0;
		}
		if (a != 0) {
			toHsl();
			hsl[0] += (double) a / 1000;
		}
	}


	public final void scaleHue(int f) {
		if (f == -1) {
			f = 100000;
		}
		if (f != 100000) {
			toHsl();
			hsl[0] *= (double) f / 100000;
		}
	}


	/**
	 * Channels are truncated, not rounded, by the int casts.
	 */
	public final int getColor() {
		toRgb();
		return Color.argb((int) alpha, (int) red, (int) green, (int) blue);
	}


	/**
	 * Computes one RGB channel (0-1) from the HSL helper values.
	 *
	 *@param  p       lower helper value
	 *@param  q       upper helper value
	 *@param  hueIn   hue offset for the channel, 0-1
	 *@return         channel value
	 */
	private static double hueToChannel(double p, double q, double hueIn) {
		// The hue is wrapped at most once into 0-1. It then ramps up, holds q, ramps down, then
		// holds p.
		double hue = hueIn;
		if (hue < 0) {
			hue += 1;
		}
		if (hue > 1) {
			hue -= 1;
		}
		if ((hue * 6) < 1) {
			return p + (q - p) * 6 * hue;
		}
		if ((hue * 2) < 1) {
			return q;
		}
		if ((hue * 3) < 2) {
			return p + (q - p) * 6 * ((double) 2 / 3 - hue);
		}
		return p;
	}


}
