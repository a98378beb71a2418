package org.apache.poi.b.a.a.a;

/**
 * Base of rectangular shapes given by location and size.
 */
public abstract class e
        implements Cloneable
{
  protected e()
  {
  }

  /**
   * Returns the smallest integer rectangle that encloses this shape,
   * or an empty one if the width or height is negative.
   *
   * @return An integer rectangle that encloses the shape.
   */
  public org.apache.poi.b.a.a.e a()
  {
    double width  = a_3();
    double height = b();
    // A negative width or height gives the empty rectangle at (0, 0).
    if (width < 0.0 || height < 0.0)
    {
      return new org.apache.poi.b.a.a.e();
    }

    double left = c();
    double top   = d();
    // Right and bottom are rounded up and left and top down, so partly covered pixels are
    // included. For example, x 1.5 and width 2.2 give left 1, right 4 and width 3.
    double right = Math.ceil (left + width);
    double bot   = Math.ceil (top   + height);
    left  = Math.floor(left);
    top  = Math.floor(top);
    return new org.apache.poi.b.a.a.e((int) left, (int) top, (int) (right - left), (int) (bot - top));
  }

  /**
   * Creates a new object of the same class and with the same contents
   * as this object.
   * @return     a clone of this instance.
   */
  public Object clone()
  {
    try
    {
      // This is a shallow field copy.
      return (e) super.clone();
    }
    catch (CloneNotSupportedException ex)
    {
      // this shouldn't happen, since we are Cloneable
      throw new InternalError();
    }
  }

  /**
   * The subclasses return width from a_3(), height from b(), x from c() and y from d().
   */
  public abstract double a_3();
  public abstract double b();
  public abstract double c();
  public abstract double d();
}
