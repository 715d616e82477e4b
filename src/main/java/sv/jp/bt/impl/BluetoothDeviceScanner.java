/*
 * Runs Bluetooth device discovery and serial-port service lookup through the JSR-82
 * DiscoveryAgent, and reports progress to registered provider listeners. startInquiry2 clears the
 * device lists and starts an inquiry on a worker thread; the stack then calls deviceDiscovered and
 * inquiryCompleted on this object. selectDevice picks an entry, cancels any running inquiry, and
 * starts a service search either at once or, through serviceSearchPending, from inquiryCompleted.
 * servicesDiscovered and serviceSearchCompleted then hand the matching record to selectService,
 * which publishes its connection URL. The flags inquiryInProgress, transId, deviceStatus and
 * selecting, checked under lock, keep inquiry, selection and service search from overlapping.
 */
package sv.jp.bt.impl;

import java.io.IOException;
import java.util.Vector;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;

import sv.jp.location.impl.LocationProviderMgrImpl;
import sv.jp.sys.thr.ErrorReportingThread;
import sv.jp.sys.trc.TraceLog;
import sv.jp.util.str.ByteStrings;

public final class BluetoothDeviceScanner implements DiscoveryListener {
	/**
	 * Found devices and their display names are parallel lists: index i of deviceNames names the
	 * device at index i of devices, which selectDevice and inquiryCompleted rely on.
	 */
	private Vector devices = new Vector();
	private Vector deviceNames = new Vector();
	/**
	 * Device whose services are being searched; servicesDiscovered keeps a record only if its host
	 * address matches this device.
	 */
	private RemoteDevice serviceDevice;
	private Vector listeners = new Vector();
	private DiscoveryAgent discoveryAgent;
	/**
	 * Set by cancelInquiry so that repeated cancels do nothing and addDevice drops late results;
	 * inquiryCompleted and startInquiry2 clear it.
	 */
	private boolean cancelRequested;
	private boolean inquiryInProgress;
	/**
	 * Service search transaction id, or -1 when no search is running; any other value blocks new
	 * inquiries, selections and searches.
	 */
	private int transId = -1;
    private Vector serviceList = new Vector();
	private RemoteDevice[] retrievedDevices = null;
	private String selectedName = null;
	/**
	 * Last inquiry state sent to listeners: 0 initially, 2 while searching, 1 after completion or
	 * cancel, 3 after a failure. notifyState sends only changes.
	 */
	private int state = 0;
	/**
	 * Service search status as last notified: 1 while a search runs, 2 when it failed or found
	 * nothing, 3 once a service URL was published. The value 1 blocks inquiries and selections.
	 */
	private int deviceStatus = 0;
	private ServiceRecord services[];
	private Object lock = new Object();
    private ServiceRecord serviceRecord = null;
	private int selectedIndex;
	/**
	 * Set when a device is selected during an inquiry, so that inquiryCompleted starts the service
	 * search instead of selectDevice's worker thread.
	 */
	private boolean serviceSearchPending = false;
	/**
	 * True from an accepted selectDevice call until its worker thread ends, so overlapping
	 * selections are rejected.
	 */
	private boolean selecting = false;
	/**
	 * Set when serviceSearchCompleted runs, so a search that finishes before searchServices
	 * returns its id does not leave a stale transId behind.
	 */
	private boolean searchDone = false;
	
	/**
	 * Obtains the DiscoveryAgent, first reading the local address so that an unavailable stack
	 * fails early; on either failure discoveryAgent stays null and startInquiry2 gives up.
	 */
	private void initDiscoveryAgent(){
        
    try {
        javax.bluetooth.LocalDevice.getLocalDevice().getBluetoothAddress();
    } catch (BluetoothStateException e) {
        resetListeners(1);
        if (BluetoothTrace.traceActive) {
            TraceLog.print("Can't retreive the local BT address...");
        }
        return;
    }
		try {
			discoveryAgent = javax.bluetooth.LocalDevice.getLocalDevice().getDiscoveryAgent();
		} catch (BluetoothStateException e) {
			resetListeners(1);
            if (BluetoothTrace.traceActive) {
                TraceLog.print("BlueTooth Agrent Creation error...");
            }
			return;
		}
		resetListeners(2);
		return;	
	}	
	
	   
    /**
     * Start the inquiry process, not blocking...
     */
    public final void startInquiry2(){
 		synchronized (lock) {
            // Refuses to start while an inquiry, a service search transaction or a status-1 search
            // is active; the check and the flag set share the lock, so two callers cannot both
            // pass.
            if (inquiryInProgress || transId != -1 || deviceStatus == 1) {
                if (BluetoothTrace.traceActive) {
                    TraceLog.print("=> Inquery impossible");
                    TraceLog.print("inquery="
                            + (new Boolean(inquiryInProgress))
                                    .toString());
                    TraceLog.print("m_transId="
                            + (new Integer(transId)).toString());
                    TraceLog.print("m_deviviceStatus="
                            + (new Integer(deviceStatus)).toString());
                }
                return;
            }
            inquiryInProgress = true;
        }

        
        // The agent is created lazily here; if the stack is unavailable, the flag set above is
        // cleared so that a later call can retry.
        if (discoveryAgent == null) {
			initDiscoveryAgent();
			if (discoveryAgent == null) {
				inquiryInProgress = false;
				return;
			}
        }
        // Clearing both parallel lists together keeps their indexes aligned, and any index chosen
        // from the earlier list no longer applies.
        devices.removeAllElements();
        deviceNames.removeAllElements();
		resetListeners( 3 ) ;

        cancelRequested = false;
        inquiryInProgress = true;
        this.notifyState(2);
        // startInquiry runs on its own thread, so this method returns at once.
        startInquiryThread();
	}

 	private void startInquiryThread(){
        final BluetoothDeviceScanner outer = this ;
        Runnable parallelTask = new Runnable() {
            public void run() {
				try {
		                     outer.getDiscoveryAgent2().startInquiry(
		                    		 		DiscoveryAgent.GIAC,
		                    		 		outer);
				}catch (BluetoothStateException e) {
		            if (BluetoothTrace.traceActive) {
		                TraceLog.print("Unable to start the inquiry");
		                TraceLog.print("The inquiry failed to complete normally");
		            }
		            // No inquiryCompleted callback follows a failed start, so the failure state
		            // and the cleared flag are set here instead.
		            outer.notifyState(3);
					synchronized (outer.getLock()) {
			            if (BluetoothTrace.traceActive) {
			                TraceLog.print("Inquery Completed");
			            }
			            outer.setInquiryInProgress( false) ;
					}
				}				
            }
        } ;
	    final ErrorReportingThread errorReportingThread = new ErrorReportingThread( "Start_Inquiry", parallelTask ) ;
	    errorReportingThread.start() ;
	}    
	    /**
     * Cancel the current inquiry ...
     */

    public final void cancelInquiry() {
        // Only the first cancel per inquiry reaches the agent; the stack then reports
        // INQUIRY_TERMINATED to inquiryCompleted.
        if (!cancelRequested) {
            if (discoveryAgent == null) {
                return;
            }
            cancelRequested = true;
            if (BluetoothTrace.traceActive) {
                TraceLog.print("BT: Cancel Discovery");
            }
            try {
                discoveryAgent.cancelInquiry(this );
            } catch (Throwable e) {
                if (BluetoothTrace.traceActive) {
                    TraceLog.print("BT: Error in cancelling inquery");
                }
            }
        }
    }
    
    private void addDevice(RemoteDevice device, DeviceClass deviceClass) {
        if (BluetoothTrace.traceActive) {
            TraceLog.print("add device in the list");
        }

        // Results arriving after a cancel request are ignored.
        if (cancelRequested) {
            return;
        }
        String name = "Unknown";

        // getFriendlyName(false) lets the stack answer from its cache without contacting the
        // device; an IOException leaves the name Unknown, which inquiryCompleted retries later.
        try {
            name = device.getFriendlyName(false);
            if (BluetoothTrace.traceActive) {
                TraceLog.print("name=" + name);
            }

        } catch (IOException e) {
            if (BluetoothTrace.traceActive){
                TraceLog.print("getName Exception!!");
            }
        }
        // A null or empty name triggers a lookup among cached devices; only a non-empty name is
        // stored, and a device equal by address to one already stored is skipped.
        if (name == null) {
            this.resolveDevice(device);
        } else if (name.equals("")) {
            if (BluetoothTrace.traceActive) {
                TraceLog.print("name EMPTY");
            }
            this.resolveDevice(device);
        } else if (devices.contains(device)) {
            if (BluetoothTrace.traceActive) {
                TraceLog.print("device already found");
            }
        } else {
            deviceNames.addElement(name);
            devices.addElement(device);
            if (BluetoothTrace.traceActive) {
                TraceLog.print("add device " + name);
            }
            notifyDeviceFound(device, name);

        }

    }
    
    /**
     * Searches the agent's cached devices for one with the same address. If its cached name is
     * non-empty after the ByteStrings conversion, that cached object is fed back through addDevice
     * without a device class; no match or a null name adds nothing.
     */
    private void resolveDevice(RemoteDevice device) {
        this.retrievedDevices = this.discoveryAgent
                .retrieveDevices(DiscoveryAgent.CACHED);
        if (this.retrievedDevices != null) {
            for (int i = 0; i < this.retrievedDevices.length; i++) {
                if (this.retrievedDevices[i].getBluetoothAddress().equals(
                        device.getBluetoothAddress())) {
                    String name = "Unknown";
                    try {
                        name = this.retrievedDevices[i]
                                .getFriendlyName(false);
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    if (name == null) {
                        return;
                    }
                    byte[] bName = name.getBytes();
                    // The conversion applies only when ByteStrings reports a positive C-string
                    // length; otherwise the name is kept as it is.
                    if (ByteStrings.cStringLength(bName) > 0) {
                        name = ByteStrings.toCString(bName);
                    }

                    if (!name.equals("")) {
                        this.addDeviceNoClass(this.retrievedDevices[i]);
                    }
                    return;

                }
            }
        }

    }
    
    private void addDeviceNoClass(RemoteDevice device) {
        addDevice(device, null);
    }

    /**
     * Implements DiscoveryListener.
     */

    public final void inquiryCompleted(int discType) {
        if (BluetoothTrace.traceActive) {
            TraceLog.print("====> Inquery Completed");
        }
        cancelRequested = false;
        // After a normal finish, names still "Unknown" are requested again with alwaysAsk true.
        // That contacts the device and can block this callback once per entry. On success the name
        // is replaced in place and the device is reported again; on failure or a null name "Unknown"
        // stays.
        if (discType == 0) {
            if (BluetoothTrace.traceActive) {
                TraceLog.print("The inquiry completed normally");
            }
            // update properly the list of devices
          for ( int i =0 ; i < devices.size() ; i++){
              String name = (String) deviceNames.elementAt( i ) ;
              if (name.equals("Unknown")){
                  if ( BluetoothTrace.traceActive ) TraceLog.print("device name unknown -> trying to update the name");
                  try {
                      RemoteDevice currentDevice = (RemoteDevice) devices.elementAt(i);
                      name = currentDevice.getFriendlyName( true );
                      if (name == null) continue;
                      deviceNames.setElementAt( name , i ) ;
                      if ( BluetoothTrace.traceActive ) TraceLog.print("new device name is " + name ) ;
                      notifyDeviceFound( currentDevice , name ) ;
                  } catch (IOException e2) {
                      // Doesn't add the device...
                  }
              }  
          }
			            // A normal finish and a cancel both report state 1, and a failure reports
			            // 3; because notifyState sends only changes, a repeated state is silent.
			            notifyState( 1 ) ;
        } else if (discType == DiscoveryListener.INQUIRY_TERMINATED) {
	            notifyState( 1 ) ;
            if (BluetoothTrace.traceActive) {
                TraceLog.print("The inquiry was canceled !!!");
            }
        } else {
            if (BluetoothTrace.traceActive) {
                TraceLog.print("The inquiry failed to complete normally");
            }
            notifyState( 3 ) ;
        }
		// Clearing the flag and checking serviceSearchPending under the lock pairs with
		// selectDevice's check. A selection made during the inquiry either sees the inquiry still
		// running and defers, or finds it ended and searches by itself.
		synchronized (lock) {
            if (BluetoothTrace.traceActive) {
                TraceLog.print("inquiry completed m_isInInquiry = false");
            }
            inquiryInProgress = false;
            if (serviceSearchPending) {
                // A selection deferred during the inquiry, including one whose cancel ended it,
                // starts its search here.
                this.startServiceSearch();
            } else {
                resetListeners(  2 ) ;
            }
        }
	}

    /**
     * Implements DiscoveryListener.
     */
    public final void deviceDiscovered(RemoteDevice device, DeviceClass deviceClass) {
            addDevice(device, deviceClass);
	}

    
    /**
     * Only the first record of each batch is considered, and only if its host matches
     * serviceDevice; a later matching batch overwrites it. An empty batch reports status 2 at
     * once.
     */
    public final void servicesDiscovered(int transID, ServiceRecord[] servRecord) {
        if ( BluetoothTrace.traceActive ){
            TraceLog.print("====> servicesDiscovered (" + servRecord.length + " elements");
        }
        services = servRecord;
        if (servRecord.length > 0){
            if (services[0].getHostDevice().getBluetoothAddress().equals(serviceDevice.getBluetoothAddress())){
           	 	serviceRecord = servRecord[0];
            }
        }else {
            if ( BluetoothTrace.traceActive )  TraceLog.print("No Service discovered");
    		this.notifyDeviceStatus( 2 ) ;
        }
        
    }
    
	/**
 	* Implements the method of the <code>DiscoveryListener</code>.
 	*/
	public final void serviceSearchCompleted(int m_transID, int respCode) {

		if ( BluetoothTrace.traceActive ) TraceLog.print("====> serviceSearchCompleted");
        // No matching record means status 2; otherwise the record is published on a separate
        // thread by selectService.
        if (serviceRecord == null) {
            if ( BluetoothTrace.traceActive ) TraceLog.print("null service record");
			resetListeners( 2 ) ;
    		this.notifyDeviceStatus( 2 ) ;
        } else {
            this.selectService(serviceRecord);
        }
		// Clearing transId ends the search as far as the busy checks in startInquiry2,
		// selectDevice and searchServices2 are concerned.
		synchronized (lock) {
			searchDone = true;
			transId = -1;
		}
	}
	    /**
     * Search services on the given device. This method may take time to
     * complete so it is kept out of the main application thread.
     */
    private final void searchServices2( RemoteDevice device) {
        // Returns silently while another search transaction is active.
        if ( transId != -1 ){
			return  ;
        }
        // Reset before the search so that serviceSearchCompleted sees only results for this
        // device.
        serviceRecord = null;
        serviceDevice = device;
        searchDone = false;
        final BluetoothDeviceScanner outer = this ;

        Runnable parallelTask = new Runnable() {
            public void run() {
                try {
                 	outer.setServices( null ) ;
                    UUID[] uuids = new UUID[1];
                    // UUID 0x1101 is the serial port service class, which matches the btspp URLs
                    // reported to listeners.
                    uuids[0] = new UUID(0x1101);
                    serviceList.removeAllElements();
                    if (BluetoothTrace.traceActive) {
                        TraceLog.print("Start search services");
                    }
                            // A null attribute set asks only for the default attributes.
                            int id = outer.getDiscoveryAgent2().searchServices(null,
                                                    uuids, 
                                                    serviceDevice, 
                                                    outer);
                            // searchServices can report completion before it returns the id, and
                            // searchDone then stops the id from being stored. Example: completion
                            // sets transId to -1 and searchDone to true, then id 5 returns and is
                            // discarded, so transId does not stay set with no search running.
                            synchronized (outer.getLock()) {
                                if (!searchDone) transId = id;
                            }
                } catch (BluetoothStateException e) {
					// Can change the state of the controller
					resetListeners( 1 ) ;
					// A failed start reports status 2 and state 3; transId stays -1, so a new
					// selection is allowed.
					outer.notifyDeviceStatus( 2 ) ;
					// Notify the UI
					outer.notifyState( 3 );
                    if (BluetoothTrace.traceActive) {
                        TraceLog.print("Error Unable to start the service search ("
                               + e.getMessage() + ")");
                    }
                }
                if (BluetoothTrace.traceActive) {
                    TraceLog.print("End Search service");
                }
            }
        };
        
    final ErrorReportingThread t = new ErrorReportingThread( "BT_SearchService", parallelTask ) ;
        t.start();
    }

    
    
	 /**
	  * Null and duplicate listeners are ignored; the class has no removal method, so a listener
	  * receives events for as long as the scanner exists.
	  */
	 public final void addListener( LocationProviderMgrImpl.ProviderDeviceListener listener ){
		 if ( listener != null )
			 if ( !this.listeners.contains(listener)) this.listeners.addElement( listener );
	 }
	
	 private void notifyDeviceFound( RemoteDevice device , String deviceName ){
		 for( int i = 0;i<listeners.size() ; i++){
		     LocationProviderMgrImpl.ProviderDeviceListener	current = (LocationProviderMgrImpl.ProviderDeviceListener)listeners.elementAt( i ) ;
		     String friendlyName = null ;
			    // The URL targets RFCOMM channel 1 directly, without a service search, with
			    // encryption, authentication and master role switched off.
			    final String device_url = "btspp://" + device.getBluetoothAddress() + ":1;encrypt=false;authenticate=false;master=false" ;
				current.deviceFound(deviceName,
						device.getBluetoothAddress(),
						device_url) ;
		 }
	 }
	
	 private void notifyState( int newState ){
		 
		 // Repeated states are suppressed: two failures in a row notify listeners once.
		 if ( state == newState ) return ;
		 state = newState ;
		
		 for( int i = 0;i<listeners.size() ; i++){
		     LocationProviderMgrImpl.ProviderDeviceListener	current = (LocationProviderMgrImpl.ProviderDeviceListener)listeners.elementAt( i ) ;
			 current.stateChanged( newState ) ;
		 }
	 }
	
	 private void notifyDeviceStatus( int newStatus ){
		 
		 // Unlike notifyState, every call notifies, even when the status is unchanged.
		 deviceStatus = newStatus ;
		 for( int i = 0;i<listeners.size() ; i++){
		     LocationProviderMgrImpl.ProviderDeviceListener	current = (LocationProviderMgrImpl.ProviderDeviceListener)listeners.elementAt( i ) ;
			 if ( current != null ) current.deviceStatusChanged( newStatus ) ;
		 
		 }
	 }
	 
	 private void notifyDeviceName( String deviceName , String deviceURL ){
		 for( int i = 0;i<listeners.size() ; i++){
             LocationProviderMgrImpl.ProviderDeviceListener current = (LocationProviderMgrImpl.ProviderDeviceListener)listeners.elementAt( i ) ;
			 if ( current != null ) current.serviceSelected( deviceName , deviceURL ) ;
		 }
	 }
	
	 private void resetListeners( int deviceStatus ){
		 // Only visits the listeners; none of them is notified.
		 for( int i = 0;i<listeners.size() ; i++){
		     listeners.elementAt( i ) ;
		 }
	 }
	 
    /**
     * Status 1 is announced before the search starts, which blocks new inquiries and selections
     * until the search reports 2 or 3.
     */
    private void startServiceSearch() {
        
        if (BluetoothTrace.traceActive) {
            TraceLog.print("startServiceSearch");
        }
        RemoteDevice selectedDevice = (RemoteDevice) devices.elementAt(selectedIndex);
        if (BluetoothTrace.traceActive) {
            TraceLog.print("Device name =" + this.selectedName);
        }
        this.notifyDeviceStatus(1);
        searchServices2(selectedDevice) ;
    }
	 
    /**
     * Selects the first device with the given address; an unknown address does nothing.
     */
    public final void selectDeviceByAddress(String address) {
        for (int i = 0; i < devices.size(); i++) {
            RemoteDevice remoteDevice = (RemoteDevice) devices.elementAt(i);
            if ((remoteDevice.getBluetoothAddress()).equals(address)) {
                this.selectDevice( i ) ;
                break;
            }
        }
    }
    
	/**
	 * Selects the device at the given index. If an inquiry is in progress, it is cancelled and the
	 * service search starts when the inquiry completes.
	 */

    public final void selectDevice( final int deviceIndex) {
        final BluetoothDeviceScanner outer = this;
        if (BluetoothTrace.traceActive) {
            TraceLog.print("Select BT device");
        }

		synchronized (lock) {
            // Rejects a selection while a service search runs or another selection is in progress;
            // an ongoing inquiry is allowed and is handled by the worker thread.
            if (transId != -1 || deviceStatus == 1 || selecting){
                if (BluetoothTrace.traceActive) {
                    TraceLog.print("=> selectBTDevice impossible");
                    TraceLog.print("inquery="
                            + (new Boolean(inquiryInProgress))
                                    .toString());
                    TraceLog.print("m_transId="
                            + (new Integer(transId)).toString());
                    TraceLog.print("m_deviviceStatus="
                            + (new Integer(deviceStatus)).toString());
                }
                return;
            } else {
                selecting = true;
                this.selectedIndex = deviceIndex;
            }
        }
        if (BluetoothTrace.traceActive) {
            TraceLog.print("the select can be done..");
        }
		this.resetListeners( 3 ) ;
		// An index outside the list throws here; selecting is cleared first so that later
		// selections are not blocked forever.
		try {
			this.selectedName = (String) deviceNames.elementAt( deviceIndex ) ;
		} catch (RuntimeException e) {
			setSelecting(false);
			throw e;
		}
        // The worker cancels the inquiry and either starts the search or leaves it to
        // inquiryCompleted; the finally block always clears selecting, even if starting the search
        // throws.
        Runnable parallelTask = new Runnable() {

            private int index = deviceIndex;
            public void run() {
                try {
				  this.runSelection( index) ;
                } finally {
                    outer.setSelecting(false);
                }
            }
            
            public void runSelection(int deviceIndex){
					outer.resetListeners(3) ;
					TraceLog.print("In selectBTDevice thread");
					// try cancel current inquiry
					if ( outer.isInquiryInProgress() ) outer.cancelInquiry() ;
					// The list may have been cleared by a new inquiry since the index was read.
					if ( deviceIndex >= outer.getDevices().size()) {
				            if ( BluetoothTrace.traceActive ) TraceLog.print("BT: Not a valid device in the list");
						return;
					}
					outer.setServiceSearchPending( false) ;
		            if ( BluetoothTrace.traceActive ) TraceLog.print("will test inquiry, searching status...");
					// Example: an inquiry is running when a device is picked. cancelInquiry asks
					// the stack to stop, and if the flag is still set here, the search is marked
					// pending and inquiryCompleted starts it after INQUIRY_TERMINATED.
					synchronized( outer.getLock() ){
							if ( outer.isInquiryInProgress() ){ // Handle the case when we are in searching mode
					            if ( BluetoothTrace.traceActive ) TraceLog.print("m_isInInquiry") ;
							    outer.setServiceSearchPending(true);
							} else if ( outer.getTransId() != -1 || outer.getDeviceStatus() ==1 ){
					            if ( BluetoothTrace.traceActive ) TraceLog.print("m_transId") ;
								return ;
							} else {
					            if ( BluetoothTrace.traceActive ) TraceLog.print("!m_transId && !m_isInInquiry") ;
							    outer.setServiceSearchPending(false);
							}
						}
					// The search starts on this worker thread only when nothing deferred it.
					if ( !outer.isServiceSearchPending() )  outer.runServiceSearch() ;
            }
			} ;

		final ErrorReportingThread e = new ErrorReportingThread( "BT_selDevice", parallelTask ) ; 
		e.start() ;
		
        if (BluetoothTrace.traceActive) {
            TraceLog.print("End selectBTDevice");
        }
    }
    

    /**
     * Publishes the chosen record on its own thread: status 3, then serviceSelected with the
     * connection URL. initWith passes the record into the anonymous Runnable before the thread
     * starts.
     */
    private void selectService( final ServiceRecord record ){
        final BluetoothDeviceScanner outer = this;
		Runnable parallelTask  = new Runnable() {
		    
		    private ServiceRecord serviceRecord = null;
		    public void run() {
		       this.connectService(this.serviceRecord) ;
		    }
		    private void connectService( ServiceRecord record){
		        if (BluetoothTrace.traceActive) {
		            TraceLog.print("In selectBTService Thread");
		        }
		        // The URL asks for no authentication or encryption and does not require the master
		        // role.
		        final String connectString = record.getConnectionURL(
		                ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false);
		        if (BluetoothTrace.traceActive) {
		            TraceLog.print(connectString + "CoonnectString =  ");
		        }
		        outer.notifyDeviceStatus( 3 ) ;
		        // The host address is passed as the name argument of serviceSelected.
		        outer.notifyDeviceName(record.getHostDevice()
		                .getBluetoothAddress(), connectString);
		        outer.resetListeners( 2 ) ;
		    }
			
    		public Runnable initWith( ServiceRecord record){
                this.serviceRecord = record;
                return this ; // for chaining
    		}
			
		}.initWith( record);		
		final ErrorReportingThread t = new ErrorReportingThread( "BT_selService", parallelTask ) ;
		t.start() ;
		
			}

    private void setSelecting(final boolean m_selecting) {
        this.selecting = m_selecting;
    }

    /**
     * Plain field accessors used by the worker threads; callers that need a consistent view hold
     * getLock() while calling them.
     */
    private boolean isInquiryInProgress() {
        return this.inquiryInProgress;
    }

    private Vector getDevices() {
        return this.devices;
    }

    private void setServiceSearchPending(final boolean l) {
        this.serviceSearchPending = l;
        
    }

    private Object getLock() {
        return this.lock ;
    }

    private int getTransId() {
        return this.transId;
    }

    private int getDeviceStatus() {
        return this.deviceStatus;
    }

    private boolean isServiceSearchPending() {
        return this.serviceSearchPending;
    }

    private void runServiceSearch() {
        this.startServiceSearch() ;
    }

    private DiscoveryAgent getDiscoveryAgent2() {
        return this.discoveryAgent ;
    }

    private void setInquiryInProgress(final boolean l) {
        this.inquiryInProgress = l;
    }

    private void setServices(final ServiceRecord[] object) {
        this.services = object;
        
    }
}
