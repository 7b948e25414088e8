package css.core.util;

import java.util.Enumeration;

import pnm.config.configwindow.Window;
import pnm.config.configwindow.XField;
import pnm.config.configwindow.XWindow;

/**
 * Access to the fields of the configuration tool's open windows.
 */
public class CSSUtilities
{
   /**
    * Waits, five seconds at most, until a window of that name is open.
    */
   public static void waitForWindowReady(String windowName)
   {
      try
      {
         for (int i = 0; i < 50 && getWindow(windowName) == null; i++)
         {
            Thread.sleep(100);
         }
      }
      catch (InterruptedException e)
      {
         Thread.currentThread().interrupt();
      }
   }

   /**
    * That field of that open window, or null when either is missing.
    */
   public static XField getField(String windowName, String fieldName)
   {
      XWindow window = getWindow(windowName);
      if (window != null)
      {
         for (Enumeration fields = window.getFieldsInWindow(); fields.hasMoreElements();)
         {
            XField field = (XField) fields.nextElement();
            if (field.get_field_name().equalsIgnoreCase(fieldName))
            {
               return field;
            }
         }
      }
      return null;
   }

   private static XWindow getWindow(String windowName)
   {
      for (Enumeration windows = Window.getInstances(); windows.hasMoreElements();)
      {
         XWindow window = (XWindow) windows.nextElement();
         if (window.get_window_name().equalsIgnoreCase(windowName))
         {
            return window;
         }
      }
      return null;
   }

   public static void enableField(XField field)
   {
      field.set_enabled(true);
   }

   public static void disableField(XField field)
   {
      field.set_enabled(false);
   }

   public static void setFieldValue(XField field, String value)
   {
      if (field != null)
      {
         field.set_current_value(value);
      }
   }

   public static void setFieldSavedValue(XField field, String value)
   {
      if (field != null)
      {
         field.set_saved_value(value);
      }
   }

   /**
    * The enumerated field offers that one entry and selects it.
    */
   public static void setEnumList(XField field, String value, String objectValue)
   {
      field.set_enum_list(new String[]{value}, new String[]{objectValue});
      field.set_current_value(objectValue);
   }
}
