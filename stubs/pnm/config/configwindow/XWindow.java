package pnm.config.configwindow;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Stand-in for the configuration tool's panel window: a name and its fields.
 */
public class XWindow extends Window
{
   private final String m_name;
   private final Vector<XField> m_fields = new Vector<>();

   public XWindow(String name)
   {
      m_name = name;
   }

   public String get_window_name()
   {
      return m_name;
   }

   public void add_field(XField field)
   {
      m_fields.add(field);
   }

   public Enumeration getFieldsInWindow()
   {
      return m_fields.elements();
   }
}
