package pnm.config.deviceIfc;

/**
 * Stand-in for the configuration tool's validator plug-in interface.
 */
public interface ObjectValidatorIfc
{
   boolean validate(Object[] obj);
}
