package pnm.config.configwindow;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Stand-in for the configuration tool's window: a window is listed once opened and leaves the
 * list when closed.
 */
public class Window
{
   private static final Vector<Window> s_open = new Vector<>();

   /**
    * The open windows.
    */
   public static Enumeration getInstances()
   {
      return new Vector<>(s_open).elements();
   }

   public void open()
   {
      s_open.add(this);
   }

   public void close()
   {
      s_open.remove(this);
   }
}
