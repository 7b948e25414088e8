package css.core.util.popup;

import javax.swing.JOptionPane;

/**
 * Modal error dialog.
 */
public class ErrorPopup
{
   /**
    * Shows the message and returns when the user closes the dialog.
    */
   public void display(String message)
   {
      JOptionPane.showMessageDialog(null, message, "Error", JOptionPane.ERROR_MESSAGE);
   }
}
