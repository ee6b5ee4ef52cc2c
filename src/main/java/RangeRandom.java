/*
 * Returns a random int within [min, max] by redrawing 7-bit values until one fits.
 */
import java.util.Random;

final class RangeRandom extends Random
{
  public RangeRandom() {}

  public final int nextInRange(int min,int max)
  {
    int i=super.next(7);
    while( i<min || i>max )  i=super.next(7);
  return i; 
  }
}
