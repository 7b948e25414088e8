package css.core.appservices.das;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * Reads the radio's objects over SNMP v2c.
 */
public class SnmpEngineUtilities
{
   /**
    * One GET to the radio for the named objects (OIDs from oids.properties); their values as
    * strings, index for index. Throws when the radio does not answer or answers with an error.
    */
   public static String[] getDeviceFieldValues(String ipAddress, String[] fieldNames)
      throws IOException
   {
      Properties oids = new Properties();
      try (InputStream in = SnmpEngineUtilities.class.getResourceAsStream("oids.properties"))
      {
         oids.load(in);
      }
      PDU request = new PDU();
      for (String name : fieldNames)
      {
         request.add(new VariableBinding(new OID(oids.getProperty(name))));
      }
      CommunityTarget<UdpAddress> target = new CommunityTarget<>(new UdpAddress(
            ipAddress + "/" + Integer.getInteger("css.snmp.port", 161)), new OctetString("public"));
      target.setVersion(SnmpConstants.version2c);
      target.setTimeout(1000);
      try (Snmp snmp = new Snmp(new DefaultUdpTransportMapping()))
      {
         snmp.listen();
         PDU response = snmp.get(request, target).getResponse();
         if (response == null)
         {
            throw new IOException("No answer from " + ipAddress);
         }
         if (response.getErrorStatus() != PDU.noError)
         {
            throw new IOException(response.getErrorStatusText());
         }
         String[] values = new String[fieldNames.length];
         for (int i = 0; i < values.length; i++)
         {
            values[i] = response.get(i).getVariable().toString();
         }
         return values;
      }
   }
}
