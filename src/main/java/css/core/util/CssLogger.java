/*
 * Wraps a java.util.logging Logger named after the owning class. Each getCssLogger call makes a
 * new wrapper, but the library returns one shared Logger per name. enter and exit pass that name
 * as the source class, and the library logs them at FINER, so they appear only when that level is
 * enabled.
 */
package css.core.util;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logger of one class, over java.util.logging.
 */
public class CssLogger
{
   private final Logger m_logger;

   private CssLogger(Class<?> owner)
   {
      m_logger = Logger.getLogger(owner.getName());
   }

   public static CssLogger getCssLogger(Class<?> owner)
   {
      return new CssLogger(owner);
   }

   public void enter(String method, Object[] params)
   {
      m_logger.entering(m_logger.getName(), method, params);
   }

   public void exit(String method)
   {
      m_logger.exiting(m_logger.getName(), method);
   }

   public void exit(String method, Object result)
   {
      m_logger.exiting(m_logger.getName(), method, result);
   }

   public void error(String message)
   {
      m_logger.severe(message);
   }

   public void error(String message, Throwable t)
   {
      m_logger.log(Level.SEVERE, message, t);
   }
}
