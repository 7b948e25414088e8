package pnm.config.configwindow;

import java.util.Arrays;

/**
 * Stand-in for the configuration tool's panel field: current value, saved value, enabled state
 * and the entries of an enumerated field (shown values and stored values).
 */
public class XField
{
   private final String m_name;
   private String m_currentValue;
   private String m_savedValue;
   private boolean m_enabled;
   private String[] m_enumValues;
   private String[] m_enumObjectValues;

   public XField(String name, String value, boolean enabled)
   {
      m_name = name;
      m_currentValue = value;
      m_savedValue = value;
      m_enabled = enabled;
   }

   public String get_field_name()
   {
      return m_name;
   }

   public String get_current_value()
   {
      return m_currentValue;
   }

   public void set_current_value(String value)
   {
      m_currentValue = value;
   }

   public String get_saved_value()
   {
      return m_savedValue;
   }

   public void set_saved_value(String value)
   {
      m_savedValue = value;
   }

   public boolean is_enabled()
   {
      return m_enabled;
   }

   public void set_enabled(boolean enabled)
   {
      m_enabled = enabled;
   }

   public void set_enum_list(String[] values, String[] objectValues)
   {
      m_enumValues = values;
      m_enumObjectValues = objectValues;
   }

   public String toString()
   {
      return m_name + ": current=" + m_currentValue + " saved=" + m_savedValue + " enabled="
         + m_enabled + (m_enumValues == null ? "" : " entries=" + Arrays.toString(m_enumValues)
         + "->" + Arrays.toString(m_enumObjectValues));
   }
}
