package css.metadata.common_br.validation;

import css.core.util.popup.ErrorPopup;
import css.metadata.common_br.validation_ivd.IvdConstants;

/**
 * Messages of the base-radio validators.
 */
public class BrUtils
{
   /**
    * Shows that the panel's Rx (isRx) or Tx frequency lies outside the radio's range in MHz.
    */
   public static void handleFreqOutOfHwRangeOnWrite(String minMhz, String maxMhz,
         ErrorPopup error, boolean isRx, IvdConstants ivdConstants)
   {
      error.display((isRx ? "Rx" : "Tx")
            + " Frequency value is not in range of the device minimum " + minMhz
            + " (MHz) and maximum " + maxMhz + " (MHz).");
   }
}
