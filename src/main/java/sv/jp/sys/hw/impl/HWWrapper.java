/*
 * Picks one concrete Hardware implementation at construction and forwards calls to it. It reads
 * the preferred class name and the fallback list from HWConfiguration, tries the preferred class
 * first, and then tries each fallback in order until one loads and reports itself available. If
 * none qualifies, the forwarded calls do nothing or return null.
 */
package sv.jp.sys.hw.impl;

import sv.jp.sys.hw.Hardware;

final public class HWWrapper implements Hardware {
    
    private Hardware hardware = null;

    private String hwClassName;
    private String[] possibleClasses;
    private HWConfiguration configuration;

    public HWWrapper() {
        loadConfiguration();
        selectHardware();
    }

    private void selectHardware() {
        int chkIndex = 0;
        // The configured class always gets the first try; the loop stops at the first fallback
        // whose instance is non-null, so later entries are never instantiated.
        hardware = loadHardware(hwClassName);
        
        if( hardware == null && possibleClasses != null ) {
            for( chkIndex = 0; chkIndex < possibleClasses.length && hardware == null; chkIndex++ ) {
                hardware = loadHardware(possibleClasses[chkIndex]);
            }
        }
    }

    private Hardware loadHardware(final String className) {
        if( className == null ) return null;
        try {
            
            // The class needs a public no-argument constructor; any failure here, including a
            // failed cast or an error thrown by isAvailable, falls into the catch and yields null.
            Hardware tmpHw = (Hardware)Class.forName(className).newInstance();

            if( tmpHw.isAvailable() ) {
                return tmpHw;
            }

        } catch (Throwable thr ) {
            // class missing or unusable: treated as no hardware
        }
        return null;
    }

    private void loadConfiguration() {

        configuration = new HWConfiguration();
        hwClassName = configuration.getHWClass();
        possibleClasses = configuration.getPossibleHWClasses();
    }

    public final void setEnabled(final boolean enabled) {
        if( hardware != null ) {
            hardware.setEnabled(enabled);
        }
    }

    public final String getName() {
        if( hardware != null ) {
            return hardware.getName();
        }
        return null;
    }

    /**
     * Returns the delegate's name, so it is null whenever no hardware was selected.
     */
    public final String getImei() { return getName(); }

    /**
     * Reports true even when no delegate was found.
     */
    public final boolean isAvailable() {
        return true;
    }

}
