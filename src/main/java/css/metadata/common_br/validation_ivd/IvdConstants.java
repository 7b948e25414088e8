/*
 * Holds the three transmit bands as inclusive Hz limits and tests an int frequency against each.
 * The checks read only the constants, so every instance answers alike: for example, 870000000 is
 * in the 800 band, but 870000001 is not.
 */
package css.metadata.common_br.validation_ivd;

/**
 * The base radio's transmit bands, in Hz, both ends included.
 */
public class IvdConstants
{
   public static final int TX_700_MIN_HZ = 769000000;
   public static final int TX_700_MAX_HZ = 775000000;
   public static final int TX_800_MIN_HZ = 851000000;
   public static final int TX_800_MAX_HZ = 870000000;
   public static final int TX_900_MIN_HZ = 935000000;
   public static final int TX_900_MAX_HZ = 941000000;

   public boolean isFreqIn700TxRange(int hz)
   {
      return hz >= TX_700_MIN_HZ && hz <= TX_700_MAX_HZ;
   }

   public boolean isFreqIn800TxRange(int hz)
   {
      return hz >= TX_800_MIN_HZ && hz <= TX_800_MAX_HZ;
   }

   public boolean isFreqIn900TxRange(int hz)
   {
      return hz >= TX_900_MIN_HZ && hz <= TX_900_MAX_HZ;
   }
}
