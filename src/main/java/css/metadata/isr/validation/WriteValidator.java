/*
 * Checks a base radio configuration before it is written to the connected device and returns
 * false, after showing an error popup, when a check fails. It first reads the Tx and Rx frequency
 * fields from the "br_channel" window, locks or unlocks the auto-calculate and Rx fields, and
 * copies the requested time reference into a hidden field's saved value. Unless the operation in
 * obj[0] is a save, it then fetches ten values from the device for the connected address. It
 * checks the panel's power levels, RTTE mode and frequencies against the device's limits, in that
 * order, and stops at the first group that fails.
 */
package css.metadata.isr.validation;

import css.core.appservices.cs.ConnectionService;
import css.core.appservices.das.SnmpEngineUtilities;
import css.core.util.CSSUtilities;
import css.core.util.CssConstants;
import css.core.util.CssLogger;
import css.core.util.popup.ErrorPopup;
import css.metadata.common.validation.ValidationUtilities;
import css.metadata.common_br.validation.BrUtils;
import css.metadata.common_br.validation_ivd.IvdConstants;

import java.util.Enumeration;

import pnm.config.configwindow.Window;
import pnm.config.configwindow.XField;
import pnm.config.configwindow.XWindow;
import pnm.config.deviceIfc.ObjectValidatorIfc;

/**
 * Implements the validator interface through validate. A true result means no check failed.
 */
public class WriteValidator implements ObjectValidatorIfc, CssConstants
{
   private static final CssLogger LOG =
      CssLogger.getCssLogger(WriteValidator.class);
   /**
    * A single shared instance used for the 700/800/900 Tx band tests and passed to BrUtils when a
    * frequency is out of range.
    */
   private static IvdConstants m_ivdConstants = new IvdConstants();

   /**
    * obj must hold at least one element, because obj[0] is read outside the try block. Field
    * lookups and the auto-calculate parse also sit outside the try, so their exceptions reach the
    * caller instead of the popup.
    */
   public boolean validate(Object[] obj)
   {
      LOG.enter("validate", new Object[]{obj});
      // The order of these names fixes the index of each entry in devValues below, so both must
      // change together.
      String[] fieldNames = new String[10];
      String oldTxObjMin = null, oldTxObjMax = null;
      int devRxFreqMinVal = 0, devRxFreqMaxVal = 0,
         devTxFreqMinVal = 0, devTxFreqMaxVal = 0,
         freqRxHz = 0, freqTxHz = 0, rttEVal = 0;
      Object brRttECapable = null;
      String devBrRxFreqMax = null, devBrRxFreqMin = null, devBrTxFreqMinMhz = null,
      devBrTxFreqMaxMhz = null;
      int txPowerOutReq = 0 , tdmaTxPowerOutReq = 0, txPowerBattBck = 0 , tdmaTxPowerBattBck = 0;
      StringBuilder err = null;
      XField txPowerOutMinField = null,txPowerOutMaxField = null, tdmaTxPowerOutMinField = null, tdmaTxPowerOutMaxField = null, rttEField = null;


      ErrorPopup error = new ErrorPopup();

      fieldNames[0] = "brPwrAmpTxPwrOutMin";
      fieldNames[1] = "brPwrAmpTxPwrOutMax";
      fieldNames[2] = "brExciterTxMinFreq";
      fieldNames[3] = "brExciterTxMaxFreq";
      fieldNames[4] = "brReceiverRxMinFreq";
      fieldNames[5] = "brReceiverRxMaxFreq";
      fieldNames[6] = "brPwrAmpPhase2TxPwrOutMin";
      fieldNames[7] = "brPwrAmpPhase2TxPwrOutMax";
      fieldNames[8] = "brActualTransceiverOptionCardStatus";
      fieldNames[9] = "brRTTECapable";

      String devIpAddr = ConnectionService.getIPAddress();
      // Waits for the channel window before any getField call on it.
      CSSUtilities.waitForWindowReady("br_channel");
      XField brAutoCalcFreq = CSSUtilities.getField("br_channel","br_autocalculate_freq_fld");
      XField brRxFld = CSSUtilities.getField("br_channel","br_channel_rx_freq_fld");
      // The Tx and Rx fields are dereferenced without a null check, so the channel window must
      // contain them.
      String brTxFreq = CSSUtilities.getField("br_channel","br_channel_tx_freq_fld").get_current_value();
      String brRxFreq = brRxFld.get_current_value();
      // The parsed frequencies are later compared directly with the device limits in Hz.
      freqTxHz = ValidationUtilities.frequencyToInt(brTxFreq);
      freqRxHz = ValidationUtilities.frequencyToInt(brRxFreq);

      if (brAutoCalcFreq != null)
      {
         // An auto-calculate value of 1 disables the Rx field. A value that is not an integer
         // throws NumberFormatException here.
         int autoFreq = Integer.parseInt(brAutoCalcFreq.get_current_value());
         if (autoFreq ==1)
         {
            CSSUtilities.disableField(brRxFld);
         }
         // Enables the auto-calculate field only when the Tx frequency lies in one of the three
         // bands. Otherwise its enabled state is left unchanged.
         if (true == m_ivdConstants.isFreqIn800TxRange(freqTxHz) || true == m_ivdConstants.isFreqIn700TxRange(freqTxHz)
               || true == m_ivdConstants.isFreqIn900TxRange(freqTxHz))
         {
            CSSUtilities.enableField(brAutoCalcFreq);
         }

      }

      XField timeRefRequest = CSSUtilities.getField(
            "br_configuration", "brTimeRefReq");
      XField timeRefAct = CSSUtilities.getField(
            "br_configuration", "hiddenBrTimeRefAct");
      // Runs on every call, including saves, so the hidden actual value tracks the requested one.
      CSSUtilities.setFieldSavedValue(timeRefAct, timeRefRequest
            .get_current_value());

      // The comparison is case-sensitive. For "save" or "save as" all device checks are skipped
      // and the method returns true.
      if (!"save".equals(obj[0]) && !"save as".equals(obj[0])) {

         try
         {
            // Entries of devValues line up with fieldNames by index; any non-numeric entry makes
            // parseInt throw into the catch below.
            String [] devValues = SnmpEngineUtilities.getDeviceFieldValues(devIpAddr, fieldNames);

            int devTxPowerOutMin =  Integer.parseInt(devValues[0]);//TX Power out min
            oldTxObjMin = devValues[0];

            int devTxPowerOutMax =  Integer.parseInt(devValues[1]);//TX Power out max
            oldTxObjMax = devValues[1];

            // Keeps the exact Hz value for the range test and a truncated MHz string for the
            // message. For example, 851012500 gives devBrTxFreqMinHz 851012500 and the string
            // "851".
            devTxFreqMinVal = Integer.parseInt(devValues[2]);//TX freq min
            int devBrTxFreqMinHz = devTxFreqMinVal;
            devTxFreqMinVal = devTxFreqMinVal / 1000000;
            devBrTxFreqMinMhz = Integer.toString(devTxFreqMinVal);

            devTxFreqMaxVal =  Integer.parseInt(devValues[3]);//TX freq max
            int devBrTxFreqMaxHz = devTxFreqMaxVal;
            devTxFreqMaxVal = devTxFreqMaxVal / 1000000;
            devBrTxFreqMaxMhz = Integer.toString(devTxFreqMaxVal);

            // devRxFreqMinVal and devRxFreqMaxVal stay in Hz for the Rx checks.
            devRxFreqMinVal =  Integer.parseInt(devValues[4]);//RX freq min
            devBrRxFreqMin = Integer.toString(devRxFreqMinVal / 1000000);

            devRxFreqMaxVal =  Integer.parseInt(devValues[5]);//RX freq max
            devBrRxFreqMax = Integer.toString(devRxFreqMaxVal / 1000000);

            int devTdmaTxPowerOutMin =  Integer.parseInt(devValues[6]);//TDMA TX Power out min
            String oldTdmaObjMin = devValues[6];

            int devTdmaTxPowerOutMax =  Integer.parseInt(devValues[7]);//TDMA TX Power out max
            String oldTdmaObjMax = devValues[7];

            // A status of 2 is treated below as "not detected".
            int transceiverOptionCardStatus = Integer.parseInt(devValues[8]);

            // Kept as the raw device string; only "1" counts as RTTE capable.
            brRttECapable = devValues[9];

            XField convBRSacCardOption = CSSUtilities.getField("br_configuration", "convBRSacCardOption");
            // Without this field the option-card check is skipped. A null value is taken as 0,
            // which means disabled.
            if(null != convBRSacCardOption)
            {
               String radioReq = convBRSacCardOption.get_current_value();
               int isSacCardEnabled = 0 ;
               if(null != radioReq)
               {
                  isSacCardEnabled = Integer.parseInt(radioReq);
               }
               // Rejects only the combination of a panel value of 1 and a device status of 2.
               int notDetectedStatus = 2;
               if(1 == isSacCardEnabled && notDetectedStatus == transceiverOptionCardStatus)
               {
                  error.display("Transceiver Option Card on Configuration screen\nis Enabled but is Not Detected on device.\nChange Transceiver Option Card to Disabled if you want to write configuration to device.");

                  LOG.exit("validate: Transceiver Option Card is invalid");
                  return false;
               }
            }

            XWindow xwindow = null;
            // Stops at the first window instance whose name matches "br_configuration", ignoring
            // case.
            Enumeration elements = Window.getInstances(); //find the configuration window

            while(elements.hasMoreElements())
            {
               xwindow = (XWindow) elements.nextElement();

               if(xwindow != null)
                  if(xwindow.get_window_name().equalsIgnoreCase("br_configuration"))
                     break;
            }
            if(xwindow == null)
            {
               LOG.error("validate - Exit validate() return false because xwindow==null");
               return false;
            }

            // Collects the requested power values and the RTTE mode from the configuration window.
            // A requested field that is absent leaves its value at 0, and one with non-numeric
            // text throws into the catch.
            for(Enumeration fields = xwindow.getFieldsInWindow(); fields.hasMoreElements();)
            {
               XField xfield = (XField)fields.nextElement();

               String fldName = xfield.get_field_name();
               if(fldName.equalsIgnoreCase("brPwrAmpTxPwrOutReq"))
               {
                  txPowerOutReq = Integer.parseInt(xfield.get_current_value());
               }
               else if(fldName.equalsIgnoreCase("brPwrAmpTxPwrLvlBattBck"))
               {
                  txPowerBattBck = Integer.parseInt(xfield.get_current_value());
               }
               else if(fldName.equalsIgnoreCase("brPwrAmpTxPwrOutMin"))
               {
                  txPowerOutMinField = xfield;
               }
               else if(fldName.equalsIgnoreCase("brPwrAmpTxPwrOutMax"))
               {
                  txPowerOutMaxField = xfield;
               }
               else if(fldName.equalsIgnoreCase("brPwrAmpPhase2TxPwrOutReq"))
               {
                  tdmaTxPowerOutReq = Integer.parseInt(xfield.get_current_value());
               }
               else if(fldName.equalsIgnoreCase("brPwrAmpPhase2TxPwrOutMin"))
               {
                  tdmaTxPowerOutMinField = xfield;
               }
               else if(fldName.equalsIgnoreCase("brPwrAmpPhase2TxPwrOutMax"))
               {
                  tdmaTxPowerOutMaxField = xfield;
               }
               else if(fldName.equalsIgnoreCase("brPwrAmpPhase2TxPwrLvlBattBck"))
               {
                  tdmaTxPowerBattBck = Integer.parseInt(xfield.get_current_value());
               }
               else if(fldName.equalsIgnoreCase("brRTTEMode"))
               {
                  rttEField = xfield;
                  rttEVal = Integer.parseInt(rttEField.get_current_value());
               }
            }
            // Overwrites the panel's min/max fields with the device's own limits, so the panel
            // shows the ranges used in the checks below.
            CSSUtilities.setFieldValue(txPowerOutMinField, oldTxObjMin);
            CSSUtilities.setFieldValue(txPowerOutMaxField, oldTxObjMax);
            CSSUtilities.setFieldValue(tdmaTxPowerOutMinField, oldTdmaObjMin);
            CSSUtilities.setFieldValue(tdmaTxPowerOutMaxField, oldTdmaObjMax);
            err = new StringBuilder(128);
            // The bounds are inclusive. With a device minimum of 10 and maximum of 100, a request
            // of 100 passes and 101 fails.
            if(txPowerOutReq > devTxPowerOutMax || txPowerOutReq < devTxPowerOutMin)
            {
               err.append("\nTx Power Out value is not in range of the device minimum ")
               .append(devTxPowerOutMin)
               .append(" (Watts) and maximum ")
               .append(devTxPowerOutMax)
               .append(" (Watts).");
            }

            // The battery-backup level is held to the same device range as the normal Tx power.
            if(txPowerBattBck > devTxPowerOutMax || txPowerBattBck < devTxPowerOutMin)
            {
               err.append("\n")
               .append("Tx Power Level Battery Backup value is not in range of the device minimum ")
               .append(devTxPowerOutMin)
               .append(" (Watts) and maximum ")
               .append(devTxPowerOutMax)
               .append(" (Watts).");
            }

            // The TDMA values use their own device range, read from entries 6 and 7.
            if(tdmaTxPowerOutReq > devTdmaTxPowerOutMax || tdmaTxPowerOutReq < devTdmaTxPowerOutMin)
            {
               err.append("\n")
               .append("TDMA Tx Power Out value is not in range of the device minimum ")
               .append(devTdmaTxPowerOutMin)
               .append(" (Watts) and maximum ")
               .append(devTdmaTxPowerOutMax)
               .append(" (Watts).");
            }

            if(tdmaTxPowerBattBck > devTdmaTxPowerOutMax || tdmaTxPowerBattBck < devTdmaTxPowerOutMin)
            {
               err.append("\n")
               .append("TDMA Tx Power Level Battery Backup value is not in range of the device minimum ")
               .append(devTdmaTxPowerOutMin)
               .append(" (Watts) and maximum ")
               .append(devTdmaTxPowerOutMax)
               .append(" (Watts).");
            }

            // Each message starts with "\n", so deleting the first character drops the leading
            // newline. All failing power checks then appear together in one popup.
            if(err.length() > 0)
            {
               err = err.deleteCharAt(0);
               error.display(err.toString());

               LOG.exit("validate", Boolean.FALSE);
               return false;
            }

            // RTTE checks run only when the panel mode is 1. On either failure the field is forced
            // to 2 and disabled before returning false.
            if (1 == rttEVal)//check if rttE is toggled on panel
            {
               String objVals;
               String val = "2";
               if (false == "1".equals(brRttECapable))//check if rttE is device capable
               {
                  objVals = Integer.toString(2);
                  CSSUtilities.setEnumList(rttEField, val, objVals);
                  CSSUtilities.disableField(rttEField);
                  error.display("RTTE Operation cannot be enabled because the Base Radio is not RTTE Capable.\n");
                  return false;
               }
               else if(false == hasCommonPart(devRxFreqMinVal,devRxFreqMaxVal, 380000000, 524000000)
               && false == hasCommonPart(devRxFreqMinVal,devRxFreqMaxVal, 132000000, 174000000))//check if rttE is device freq range capable
               {
                  objVals = Integer.toString(2);
                  CSSUtilities.setEnumList(rttEField, val, objVals);
                  CSSUtilities.disableField(rttEField);
                  error.display("RTTE Operation cannot be enabled because it is not supported in the frequency band of the Base Radio.\n");
                  return false;
               }
            }

            // The panel Tx value is compared in Hz against the device limits in Hz. The false
            // argument marks this as the Tx case, and the MHz strings are used only for the
            // message.
            if(freqTxHz > devBrTxFreqMaxHz || freqTxHz < devBrTxFreqMinHz)
            {
               BrUtils.handleFreqOutOfHwRangeOnWrite(devBrTxFreqMinMhz, devBrTxFreqMaxMhz,
                     error, false, m_ivdConstants);

               LOG.exit("validate - Exit validate() return false");

               return false;
            }

            // The Rx check follows the same pattern, with true marking the Rx case.
            if(freqRxHz > devRxFreqMaxVal || freqRxHz < devRxFreqMinVal)
            {
               BrUtils.handleFreqOutOfHwRangeOnWrite(devBrRxFreqMin, devBrRxFreqMax, error, true, m_ivdConstants);
               LOG.exit("validate - Exit validate() return false");
               return false;
            }
         } catch (Exception e)
         {
           // Any failure in the device branch ends here with a generic popup and false. This
           // covers a non-numeric device value, a result shorter than ten entries, or an
           // unparsable panel value.
           e.printStackTrace();
           error.display("Exception error found!");
           LOG.error("validate - return false because exception was catch", e);
           return false;
         }
      }
      LOG.exit("validate", Boolean.toString(true));
      return true;
   }
   
   /**
    * Returns true when the two closed ranges overlap, and touching endpoints count. For example, a
    * device range of 450–470 MHz against a band of 380–524 MHz gives 470 ≥ 380 and 524 ≥ 450, so
    * the result is true.
    */
   private boolean hasCommonPart(
      int minFreqOnDevice, int maxFreqOnDevice, int minFreqOnPanel, int maxFreqOnPanel)
   {   
      return maxFreqOnDevice >= minFreqOnPanel &&
         maxFreqOnPanel >= minFreqOnDevice;
   }
}
