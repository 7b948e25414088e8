package pnm.config;

import baseradio.BaseRadio;
import css.metadata.isr.validation.WriteValidator;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Properties;
import java.util.TreeMap;
import java.util.TreeSet;

import pnm.config.configwindow.XField;
import pnm.config.configwindow.XWindow;
import pnm.config.deviceIfc.ObjectValidatorIfc;

/**
 * Stand-in for the configuration tool. Usage: PANEL_FILE RADIO_FILE ACTION. Starts the base radio
 * with RADIO_FILE, opens the windows of PANEL_FILE, asks the validator about ACTION, then prints
 * the result and every field.
 */
public class ConfigTool
{
   public static void main(String[] args) throws Exception
   {
      BaseRadio radio = new BaseRadio(load(args[1]));
      Collection<XWindow> windows = open(load(args[0]));
      ObjectValidatorIfc validator = new WriteValidator();
      System.out.println("validate(" + args[2] + ") = " + validator.validate(new Object[]{args[2]}));
      for (XWindow window : windows)
      {
         for (Enumeration fields = window.getFieldsInWindow(); fields.hasMoreElements();)
         {
            System.out.println(window.get_window_name() + "." + fields.nextElement());
         }
      }
      radio.close();
      System.exit(0);
   }

   public static Properties load(String file) throws IOException
   {
      Properties properties = new Properties();
      try (InputStream in = new FileInputStream(file))
      {
         properties.load(in);
      }
      return properties;
   }

   /**
    * Opens the windows of a panel given as window.field=value; window.field.enabled=false starts
    * that field disabled.
    */
   public static Collection<XWindow> open(Properties panel)
   {
      TreeMap<String, XWindow> windows = new TreeMap<>();
      for (String key : new TreeSet<>(panel.stringPropertyNames()))
      {
         String[] part = key.split("\\.");
         XWindow window = windows.computeIfAbsent(part[0], XWindow::new);
         if (part.length == 2)
         {
            window.add_field(new XField(part[1], panel.getProperty(key),
                  !"false".equals(panel.getProperty(key + ".enabled"))));
         }
      }
      windows.values().forEach(XWindow::open);
      return windows.values();
   }
}
