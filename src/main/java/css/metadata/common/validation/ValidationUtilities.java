package css.metadata.common.validation;

import java.math.BigDecimal;

/**
 * Conversions of panel values.
 */
public class ValidationUtilities
{
   /**
    * A frequency in MHz, e.g. "851.0125", in Hz: 851012500. Throws NumberFormatException when
    * the value is not a number.
    */
   public static int frequencyToInt(String mhz)
   {
      return new BigDecimal(mhz.trim()).movePointRight(6).intValue();
   }
}
