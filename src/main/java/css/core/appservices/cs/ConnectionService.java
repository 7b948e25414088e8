package css.core.appservices.cs;

/**
 * The connection of the configuration tool to its radio.
 */
public class ConnectionService
{
   /**
    * The radio's address, from the setting css.device.ip.
    */
   public static String getIPAddress()
   {
      return System.getProperty("css.device.ip");
   }
}
