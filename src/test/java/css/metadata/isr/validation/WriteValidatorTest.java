/*
 * Each test edits the panel and radio properties, then calls validate, which rebuilds everything
 * from them. It closes the previous windows and radio, starts a BaseRadio on the address set once
 * in settings, opens the panel windows, and runs WriteValidator on a worker thread while the test
 * thread reads and dismisses any dialog. Assertions then check the returned verdict, the last
 * dialog text kept in m_popup, and field values or enabled states read through CSSUtilities while
 * those windows are still open.
 */
package css.metadata.isr.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import baseradio.BaseRadio;
import css.core.util.CSSUtilities;
import css.metadata.common.validation.ValidationUtilities;
import css.metadata.common_br.validation_ivd.IvdConstants;

import java.io.IOException;
import java.util.Collection;
import java.util.Properties;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.IntPredicate;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import pnm.config.ConfigTool;
import pnm.config.configwindow.XField;
import pnm.config.configwindow.XWindow;
import pnm.config.deviceIfc.ObjectValidatorIfc;

/**
 * The jobs of the write validator over the panel windows and SNMP to the base radio stand-in,
 * starting from the shipped panel and radio, with which a write is accepted.
 */
public class WriteValidatorTest
{
   /**
    * Middle of every out-of-range message, as BrUtils builds it: "Tx" + " Frequency" + RANGE gives
    * the start of its frequency text.
    */
   private static final String RANGE = " value is not in range of the device minimum ";

   private final Properties m_panel;
   /**
    * Not final, because tests set it to null to validate with no radio answering on the port.
    */
   private Properties m_radio;
   private Collection<XWindow> m_windows;
   private BaseRadio m_baseRadio;
   /**
    * Text of the last dialog seen during one validate call, or null if none was shown; with
    * several dialogs, only the last is kept.
    */
   private String m_popup;

   /**
    * JUnit 4 builds a new instance for each test, so every test starts from freshly loaded files
    * and its edits never reach another test; the paths are relative to the working directory.
    */
   public WriteValidatorTest() throws IOException
   {
      m_panel = ConfigTool.load("stubs/panel.properties");
      m_radio = ConfigTool.load("stubs/base-radio.properties");
   }

   @BeforeClass
   public static void settings()
   {
      // BaseRadio binds to this address and port, and SnmpEngineUtilities sends to the same port,
      // so both sides meet on the loopback interface.
      System.setProperty("css.device.ip", "127.0.0.1");
      System.setProperty("css.snmp.port", "16162");
   }

   @After
   public void close() throws IOException
   {
      // The null checks cover tests that never call validate, such as frequencyRules, and runs
      // made with no radio.
      if (m_windows != null)
      {
         // Closing drops each window from the open list; otherwise CSSUtilities, which returns the
         // first window whose name matches, could find a window left over from an earlier run.
         m_windows.forEach(XWindow::close);
      }
      if (m_baseRadio != null)
      {
         // Frees the UDP port so the next BaseRadio in this test can bind to it again.
         m_baseRadio.close();
      }
   }

   /**
    * Opens the panel, starts the radio unless it is null, validates the action, and keeps the
    * text of the popup it showed, closing it.
    */
   private boolean validate(String action) throws Exception
   {
      // Clears the previous run first; validate is called several times in one test.
      close();
      m_popup = null;
      // With no radio, nothing answers, so the GET in SnmpEngineUtilities fails after its 1000 ms
      // timeout.
      m_baseRadio = m_radio == null ? null : new BaseRadio(m_radio);
      m_windows = ConfigTool.open(m_panel);
      ObjectValidatorIfc validator = new WriteValidator();
      // The validator runs off the test thread because ErrorPopup shows a modal dialog that blocks
      // until closed; the test thread plays the user who closes it.
      FutureTask<Boolean> task = new FutureTask<>(() -> validator.validate(new Object[]{action}));
      new Thread(task).start();
      // Polls up to 200 times at 50 ms, about 10 seconds, before giving up on the task.
      for (int i = 0; i < 200 && !task.isDone(); i++)
      {
         for (java.awt.Window window : java.awt.Window.getWindows())
         {
            if (window.isShowing() && window instanceof JDialog)
            {
               // This relies on JOptionPane.showMessageDialog putting its option pane first in the
               // dialog's content pane.
               m_popup = (String) ((JOptionPane) ((JDialog) window).getContentPane()
                     .getComponent(0)).getMessage();
               // Disposing on the event thread makes the modal call return, so the validator can
               // go on.
               SwingUtilities.invokeAndWait(window::dispose);
            }
         }
         Thread.sleep(50);
      }
      // Waits one more second; it throws TimeoutException if the task is still running, and
      // ExecutionException if the validator threw.
      return task.get(1, TimeUnit.SECONDS);
   }

   /**
    * Takes key, value pairs; an odd count throws ArrayIndexOutOfBoundsException on the last key.
    * Keys use the window.field form that ConfigTool.open reads.
    */
   private static void set(Properties properties, String... keysAndValues)
   {
      for (int i = 0; i < keysAndValues.length; i += 2)
      {
         properties.setProperty(keysAndValues[i], keysAndValues[i + 1]);
      }
   }

   private static XField field(String window, String name)
   {
      return CSSUtilities.getField(window, name);
   }

   private static String value(String name)
   {
      // Throws NullPointerException if br_configuration has no field of that name.
      return field("br_configuration", name).get_current_value();
   }

   @Test
   public void saveKeepsRequestedTimeReferenceWithoutRadio() throws Exception
   {
      // Runs with no radio, so these actions must succeed without any SNMP answer.
      m_radio = null;
      set(m_panel, "br_configuration.brTimeRefReq", "3");
      for (String action : new String[]{"save", "save as"})
      {
         // Each pass reopens the panel from m_panel, so "save as" starts from the same state as
         // "save".
         assertTrue(validate(action));
         assertNull(m_popup);
         assertEquals("3", field("br_configuration", "hiddenBrTimeRefAct").get_saved_value());
      }
   }

   @Test
   public void writeAtTheLimitsIsAcceptedAndShowsThem() throws Exception
   {
      assertTrue(validate("write"));
      assertNull(m_popup);
      // The shipped radio's power limits end up in these panel fields after a successful write.
      assertEquals("10", value("brPwrAmpTxPwrOutMin"));
      assertEquals("100", value("brPwrAmpTxPwrOutMax"));
      assertEquals("5", value("brPwrAmpPhase2TxPwrOutMin"));
      assertEquals("60", value("brPwrAmpPhase2TxPwrOutMax"));
      set(m_panel, "br_configuration.brPwrAmpTxPwrOutReq", "10",
            "br_configuration.brPwrAmpTxPwrLvlBattBck", "100",
            "br_configuration.brPwrAmpPhase2TxPwrOutReq", "60",
            "br_configuration.brPwrAmpPhase2TxPwrLvlBattBck", "5",
            "br_channel.br_channel_tx_freq_fld", "869.9875",
            "br_channel.br_channel_rx_freq_fld", "824.9875");
      // Values exactly at each limit pass: 10 and 100, then 5 and 60.
      assertTrue(validate("write"));
      assertNull(m_popup);
   }

   @Test
   public void powerOutOfRangeListsEveryFailingValue() throws Exception
   {
      set(m_panel, "br_configuration.brPwrAmpTxPwrOutReq", "101",
            "br_configuration.brPwrAmpTxPwrLvlBattBck", "9",
            "br_configuration.brPwrAmpPhase2TxPwrOutReq", "61",
            "br_configuration.brPwrAmpPhase2TxPwrLvlBattBck", "4");
      // Each value is one step past a limit: 101 > 100, 9 < 10, 61 > 60 and 4 < 5. All four
      // failures must appear in one dialog, joined by newlines, with no trailing newline.
      assertFalse(validate("write"));
      assertEquals("Tx Power Out" + RANGE + "10 (Watts) and maximum 100 (Watts).\n"
            + "Tx Power Level Battery Backup" + RANGE + "10 (Watts) and maximum 100 (Watts).\n"
            + "TDMA Tx Power Out" + RANGE + "5 (Watts) and maximum 60 (Watts).\n"
            + "TDMA Tx Power Level Battery Backup" + RANGE + "5 (Watts) and maximum 60 (Watts).",
            m_popup);
   }

   @Test
   public void enabledOptionCardMustBeDetected() throws Exception
   {
      set(m_radio, "brActualTransceiverOptionCardStatus", "2");
      // Status 2 from the radio with the shipped panel's card option is rejected; setting the
      // option to 0 then lets the write through.
      assertFalse(validate("write"));
      assertEquals("Transceiver Option Card on Configuration screen\nis Enabled but is Not "
            + "Detected on device.\nChange Transceiver Option Card to Disabled if you want to "
            + "write configuration to device.", m_popup);
      set(m_panel, "br_configuration.convBRSacCardOption", "0");
      assertTrue(validate("write"));
   }

   @Test
   public void rtteModeNeedsCapableRadioInRtteBand() throws Exception
   {
      set(m_panel, "br_configuration.brRTTEMode", "1");
      set(m_radio, "brRTTECapable", "0");
      assertFalse(validate("write"));
      assertEquals("RTTE Operation cannot be enabled because the Base Radio is not RTTE "
            + "Capable.\n", m_popup);
      // After the refusal, the mode reads "2" and the field is disabled.
      assertEquals("2", value("brRTTEMode"));
      assertFalse(field("br_configuration", "brRTTEMode").is_enabled());
      set(m_radio, "brRTTECapable", "1");
      assertFalse(validate("write"));
      assertEquals("RTTE Operation cannot be enabled because it is not supported in the "
            + "frequency band of the Base Radio.\n", m_popup);
      assertEquals("2", value("brRTTEMode"));
      set(m_radio, "brReceiverRxMinFreq", "370000000", "brReceiverRxMaxFreq", "380000000");
      set(m_panel, "br_channel.br_channel_rx_freq_fld", "375");
      assertTrue(validate("write"));
      assertEquals("1", value("brRTTEMode"));
   }

   @Test
   public void frequencyOutsideRadioRangeShowsLimitsInMhz() throws Exception
   {
      set(m_panel, "br_channel.br_channel_tx_freq_fld", "870");
      // 870 MHz lies above the Tx maximum, so the message shows the radio's range in MHz, 851 to
      // 869.
      assertFalse(validate("write"));
      assertEquals("Tx Frequency" + RANGE + "851 (MHz) and maximum 869 (MHz).", m_popup);
      set(m_panel, "br_channel.br_channel_tx_freq_fld", "851.0125",
            "br_channel.br_channel_rx_freq_fld", "806");
      // With Tx back in range, the Rx frequency 806 is rejected and the message shows 806 to 824.
      assertFalse(validate("write"));
      assertEquals("Rx Frequency" + RANGE + "806 (MHz) and maximum 824 (MHz).", m_popup);
   }

   @Test
   public void unreadableRadioIsAnError() throws Exception
   {
      set(m_radio, "brExciterTxMaxFreq", "high");
      // A value that is not a number and a radio that does not answer both end in the same generic
      // dialog.
      assertFalse(validate("write"));
      assertEquals("Exception error found!", m_popup);
      m_radio = null;
      assertFalse(validate("write"));
      assertEquals("Exception error found!", m_popup);
   }

   @Test
   public void autoCalculateLocksRxAndIsEnabledInBaseBands() throws Exception
   {
      m_radio = null;
      set(m_panel, "br_channel.br_autocalculate_freq_fld", "1",
            "br_channel.br_autocalculate_freq_fld.enabled", "false");
      assertTrue(validate("save"));
      // With auto-calculate on, the Rx field is locked, and the auto-calculate field is enabled
      // even though the panel opened it disabled.
      assertFalse(field("br_channel", "br_channel_rx_freq_fld").is_enabled());
      assertTrue(field("br_channel", "br_autocalculate_freq_fld").is_enabled());
      set(m_panel, "br_channel.br_autocalculate_freq_fld", "0",
            "br_channel.br_channel_tx_freq_fld", "806.0125");
      assertTrue(validate("save"));
      // With auto-calculate off and Tx at 806.0125, both fields flip back.
      assertTrue(field("br_channel", "br_channel_rx_freq_fld").is_enabled());
      assertFalse(field("br_channel", "br_autocalculate_freq_fld").is_enabled());
   }

   @Test
   public void frequencyRules()
   {
      // Moving the decimal point six places turns 851.0125 MHz into 851012500 Hz.
      assertEquals(851012500, ValidationUtilities.frequencyToInt("851.0125"));
      assertThrows(NumberFormatException.class, () -> ValidationUtilities.frequencyToInt("8x1"));
      IvdConstants constants = new IvdConstants();
      IntPredicate[] bands = {constants::isFreqIn700TxRange, constants::isFreqIn800TxRange,
         constants::isFreqIn900TxRange};
      // Minimum and maximum of each band in pairs. For band i = 1, 851000000 and 870000000 must
      // pass, while 850999999 and 870000001 must fail.
      int[] ends = {769000000, 775000000, 851000000, 870000000, 935000000, 941000000};
      for (int i = 0; i < bands.length; i++)
      {
         assertTrue(bands[i].test(ends[2 * i]) && bands[i].test(ends[2 * i + 1]));
         assertFalse(bands[i].test(ends[2 * i] - 1) || bands[i].test(ends[2 * i + 1] + 1));
      }
   }
}
