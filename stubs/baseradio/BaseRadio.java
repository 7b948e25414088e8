package baseradio;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.MessageException;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * Stand-in for the base radio: an SNMP agent on css.device.ip and css.snmp.port that answers GET
 * requests for the objects of oids.properties with the values keyed by field name; an object
 * without a value answers noSuchObject.
 */
public class BaseRadio implements CommandResponder, Closeable
{
   private final Properties m_values;
   private final Properties m_names = new Properties();
   private final Snmp m_snmp;

   public BaseRadio(Properties values) throws IOException
   {
      m_values = values;
      Properties oids = new Properties();
      try (InputStream in = getClass().getResourceAsStream(
            "/css/core/appservices/das/oids.properties"))
      {
         oids.load(in);
      }
      for (String name : oids.stringPropertyNames())
      {
         m_names.setProperty(oids.getProperty(name), name);
      }
      m_snmp = new Snmp(new DefaultUdpTransportMapping(new UdpAddress(
            System.getProperty("css.device.ip") + "/" + Integer.getInteger("css.snmp.port", 161))));
      m_snmp.addCommandResponder(this);
      m_snmp.listen();
   }

   public <A extends Address> void processPdu(CommandResponderEvent<A> event)
   {
      PDU pdu = event.getPDU();
      for (VariableBinding binding : pdu.getVariableBindings())
      {
         String value = m_values.getProperty(m_names.getProperty(binding.getOid().toString(), ""));
         binding.setVariable(value == null ? Null.noSuchObject : new OctetString(value));
      }
      pdu.setType(PDU.RESPONSE);
      try
      {
         event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(),
               event.getSecurityModel(), event.getSecurityName(), event.getSecurityLevel(), pdu,
               event.getMaxSizeResponsePDU(), event.getStateReference(), new StatusInformation());
      }
      catch (MessageException e)
      {
         e.printStackTrace();
      }
      event.setProcessed(true);
   }

   public void close() throws IOException
   {
      m_snmp.close();
   }
}
